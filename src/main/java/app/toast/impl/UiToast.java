/*
 * Shows centered toasts with a custom layout for one Activity. Each call is posted to the UI
 * thread, so it can be made from any thread. A new Toast is built there on each call, and the
 * toast field holds only the most recent one.
 */
package app.toast.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvomex.coach.R;

public class UiToast {
    public Activity activity;
    public Toast toast;

    public UiToast(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(final String message, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous toast is not cancelled, so quick calls queue up and show one after
                // another.
                toast = new Toast(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.foundation_toast_custom, null);
                // The custom layout must hold a TextView with the id android.R.id.message, or the
                // assignment or setText fails.
                TextView tv = view.findViewById(android.R.id.message);
                tv.setText(message);
                toast.setView(view);
                toast.setDuration(duration);
                // Centering overrides the system's default bottom placement.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
