/*
 * Shows toasts for one Activity by passing each message and duration to a UiToast built for that
 * Activity.
 */
package app.toast;

import android.app.Activity;

import app.toast.impl.UiToast;

public class ActivityToast {
    public Activity activity;
    public UiToast presenter;

    public ActivityToast(Activity activity){
         this.activity = activity;
         this.presenter = new UiToast(activity);
    }

    public void showToast(String message,int duration){
        presenter.showMessage(message, duration);
    }
}
