// Stand-in for the Tencent push SDK's XGPushManager (not served here in a form that runs; the
// push service needs its own server). registerPush hands back this install's device token, made
// once and kept in the app's preferences, and fails without a context; a push click is an intent
// that carries the push's custom content in the extra EXTRA_CUSTOM_CONTENT.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class XGPushManager {

    public static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

    static WeakReference<Activity> stoppedActivity;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (context == null) {
            callback.onFail(null, -1, "context is null");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        String customContent = activity.getIntent() == null ? null
                : activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
        return customContent == null ? null : new XGPushClickedResult(customContent);
    }

    public static void onActivityStoped(Activity activity) {
        stoppedActivity = new WeakReference<>(activity);
    }
}
