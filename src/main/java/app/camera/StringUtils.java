/*
 * Null-tolerant string checks. Two nulls compare equal, a null never equals a non-null, and blank
 * means null or only whitespace after trim.
 */
package app.camera;

public class StringUtils {
    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null ? true : false;
        } else {
            return a.equals(b);
        }
    }

    public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        if (a == null) {
            return b == null ? true : false;
        } else {
            return a.equalsIgnoreCase(b);
        }
    }


    public static boolean isBlank(String str) {
        // trim drops characters up to U+0020, so a string of spaces and tabs counts as blank.
        return str == null || str.trim().length() == 0;
    }


    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
