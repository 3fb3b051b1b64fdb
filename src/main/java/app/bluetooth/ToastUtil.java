/*
 * Reuses one Toast and only changes its text, so quick messages update it instead of queuing; it
 * keeps the first caller's context.
 */
package app.bluetooth;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }
}
