/*
 * Receives a push click or a link, finds a landing URL, hands it on and then closes itself. The
 * URL comes from the push SDK's clicked result when there is one. Otherwise it comes from the
 * landing_url query parameter of the intent data. If the app has a running task and ActivityStack
 * holds a MainActivity, the URL goes to PushUrlDispatcher; otherwise a new MainActivity is started
 * with the URL as its data.
 */
package com.obvomex.coach;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.core.ActivityStack;
import com.coach.app.push.PushUrlDispatcher;
import com.coach.app.utils.GsonUtils;

import com.obvomex.coach.push.CustomContent;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.List;

/**
 * 从推送跳转的入口活动
 */
public class DeepLinkActivity extends FlutterFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the start to the push SDK; onPause reports the matching stop.
        XGPushManager.onActivityStarted(this);
        handleDeepLink();
        // finish runs straight after handleDeepLink, so this activity never stays on screen and
        // the whole handoff must finish inside handleDeepLink.
        finish();
    }

    /**
     * Scans up to 50 running tasks and returns true at the first task whose base or top activity
     * belongs to this package; returns false if none match or the list is empty.
     */
    public final boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(50);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.baseActivity.getPackageName().equals(context.getPackageName()) ||
                    taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public final void handleDeepLink() {
        String push_url = "";
        // Asking onActivityStarted again yields the clicked notification; when it returns null,
        // the intent's data URI is used instead.
        XGPushClickedResult result = XGPushManager.onActivityStarted(DeepLinkActivity.this);
        if (result != null) {
            // The custom content is JSON mapped onto CustomContent, and only its landing URL is
            // kept.
            CustomContent customContent = GsonUtils.fromJson(result.getCustomContent(), CustomContent.class);
            push_url = customContent.getLanding_url();

        } else if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            // getQueryParameter gives null when landing_url is absent, so push_url can be null
            // here, which the launch branch below checks.
            push_url = uri.getQueryParameter("landing_url");
        }

        // 判断应用是否已启动
        if (isAppRunning(this) && ActivityStack.getInstance().hasActivity(MainActivity.class)) {
            // 应用已启动，直接跳转到Flutter内部页面
            // 发送给flutter
            PushUrlDispatcher.getInstance().dispatch(push_url);
        } else {
            // The app is not running or has no registered MainActivity, so a new one is started;
            // its handleIntent reads the data URI as the jump URL.
            Intent intent = new Intent(this, MainActivity.class);
            // Without a landing URL MainActivity opens with no link.
            if (push_url != null) {
                intent.setData(Uri.parse(push_url));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }
}
