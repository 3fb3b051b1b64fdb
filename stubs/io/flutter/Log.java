// Stand-in for the Flutter embedding's io.flutter.Log (not served here): only what the app calls.
package io.flutter;

public final class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
