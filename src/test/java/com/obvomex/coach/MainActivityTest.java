/*
 * Checks how MainActivity and DeepLinkActivity carry links and push clicks into Dart, and how the
 * plugins on MainActivity's channels answer. Tests start activities under Robolectric, register a
 * Dart handler for push_url_plugin that records each push_url argument, and compare what arrives.
 * Link resolution is checked through the package manager, and push clicks through a faked list of
 * running tasks.
 */
package com.obvomex.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.android.tpush.XGPushManager;

import app.plugin.PushPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a random course path, so a match cannot come from a value left over
     * elsewhere.
     */
    private final String path = "course/" + UUID.randomUUID();
    private final List<Object> pushed = new ArrayList<>();

    /**
     * The BROWSABLE category makes the query match only activities whose link filters accept
     * browser links.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static void assertOpensOnly(Class<?> activity, Intent link) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, found.size());
        assertEquals(activity.getName(), found.get(0).activityInfo.name);
    }

    private BinaryMessenger listenForPushUrl(MainActivity activity) {
        BinaryMessenger messenger = Dart.messenger(activity);
        // The handler never answers its result; it asserts that every call is push_url and records
        // its arguments.
        messenger.setDartHandler("push_url_plugin", (call, result) -> {
            assertEquals("push_url", call.method);
            pushed.add(call.arguments);
        });
        return messenger;
    }

    @Test
    public void everyPluginChannelAnswers() {
        BinaryMessenger messenger = Dart.messenger(Dart.startMain(null));
        assertTrue(Dart.call(messenger, "device_info", "getDeviceId", null).done);
        assertTrue(Dart.call(messenger, "push_url_plugin", "checkAppJump", null).done);
        // The image and camera channels answer an unknown method as not implemented.
        assertTrue(Dart.call(messenger, "image_plugin", "any", null).notImplemented);
        assertTrue(Dart.call(messenger, "camera_plugin", "any", null).notImplemented);
        assertTrue(Dart.call(messenger, "bluetooth_plugin", "init_bluetooth_print", null).done);
    }

    @Test
    public void deviceInfoAnswersTheAndroidIdAndEmptyForOtherMethods() {
        String id = UUID.randomUUID().toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        BinaryMessenger messenger = Dart.messenger(Dart.startMain(null));
        assertEquals(id, Dart.call(messenger, "device_info", "getDeviceId", null).value);
        // device_info answers any other method with an empty string rather than an error.
        assertEquals("", Dart.call(messenger, "device_info", "other", null).value);
    }

    @Test
    public void getDeviceTokenAnswersTheRegisteredTokenOncePerInstall() {
        BinaryMessenger messenger = Dart.messenger(Dart.startMain(null));
        Dart.Reply first = Dart.call(messenger, "push_url_plugin", "getDeviceToken", null);
        // The token is not ready on the first call; running the main looper delivers it, and the
        // later call gets the same token.
        assertFalse(first.done);
        shadowOf(Looper.getMainLooper()).idle();
        Dart.Reply second = Dart.call(messenger, "push_url_plugin", "getDeviceToken", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((String) first.value).isEmpty());
        assertEquals(first.value, second.value);

        Dart.Reply failed = new Dart.Reply();
        new PushPlugin().onMethodCall(new MethodCall("getDeviceToken", null), failed); // attached to no activity
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(failed.errorCode);
    }

    @Test
    public void checkAppJumpSendsTheHeldLandingUrl() {
        MainActivity activity = Dart.startMain(link("https://jump.example/app4coach/" + path));
        listenForPushUrl(activity);
        // checkAppJump answers "" and pushes the held path, which is the part of the link after
        // app4coach/, for example course/<uuid> from the link above.
        assertEquals("", Dart.call(Dart.messenger(activity), "push_url_plugin", "checkAppJump", null).value);
        assertEquals(Collections.singletonList(path), pushed);
    }

    @Test
    public void linkPathReachesDartAtStartAndOnNewIntent() {
        // Exactly one activity, MainActivity, claims app4coach links.
        assertOpensOnly(MainActivity.class, link("https://jump.example/app4coach/" + path));
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, link("https://jump.example/app4coach/start")).setup();
        // The start link's path is held in jumpUrl.
        assertEquals("start", controller.get().jumpUrl);
        listenForPushUrl(controller.get());
        controller.newIntent(link("https://jump.example/app4coach/" + path));
        // Only the new intent's path is recorded, because the handler was registered after the
        // start link was held.
        assertEquals(Collections.singletonList(path), pushed);
    }

    @Test
    public void pushClickWhileRunningGoesToDartAtOnce() {
        MainActivity main = Dart.startMain(null);
        listenForPushUrl(main);
        // A running task with MainActivity as both base and top makes the app count as running
        // when the push click arrives.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(main, MainActivity.class);
        ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        String url = "https://jump.example/" + path;
        // The push's custom content is JSON carrying the landing_url.
        Intent click = new Intent().putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"landing_url\":\"" + url + "\"}");

        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, click).setup().get();

        // While the app runs, the whole landing URL goes straight to Dart, not only its path, and
        // no new activity is started.
        assertEquals(Collections.singletonList(url), pushed);
        assertTrue(deepLink.isFinishing());
        assertNull(shadowOf(deepLink).getNextStartedActivity());
    }

    @Test
    public void linkWhileNotRunningStartsMainActivityWithTheUrl() {
        String url = "https://jump.example/" + path;
        // The open link carries the target URL, encoded, in its landing_url query parameter.
        Intent intent = link("https://jump.example/open?landing_url=" + Uri.encode(url));
        assertOpensOnly(DeepLinkActivity.class, intent);

        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();

        Intent started = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // When the app is not running, the decoded URL becomes the data of the MainActivity it
        // starts.
        assertEquals(url, started.getDataString());
        assertTrue(deepLink.isFinishing());

        // With no landing_url, MainActivity still starts, but with no data.
        DeepLinkActivity bare = Robolectric.buildActivity(DeepLinkActivity.class, link("https://jump.example/open")).setup().get();
        started = shadowOf(bare).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getData());
    }
}
