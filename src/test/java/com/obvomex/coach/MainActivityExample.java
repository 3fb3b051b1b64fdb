/*
 * Starts MainActivity with a link, plays Dart over its messenger, and prints each answer instead
 * of asserting, so a run shows what every channel returns. It grants permissions, fixes the device
 * id and enables the adapter first. It then listens on the push and Bluetooth event channels,
 * calls each plugin in turn, and feeds one found printer in through broadcasts.
 */
package com.obvomex.coach;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The start example (README): starts MainActivity with a link under Robolectric and plays the Dart
 * side, printing every reply and event it gets. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    private static void print(String what, Object value) {
        System.out.println("[dart] " + what + " -> " + value);
    }

    /**
     * Runs the main looper after the call so answers posted there arrive, then prints, in this
     * order of precedence, not implemented, the error code, the value, or that no answer has come
     * yet.
     */
    private static void call(BinaryMessenger messenger, String channel, String method, Map<String, Object> arguments) {
        Dart.Reply reply = Dart.call(messenger, channel, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        print(channel + "." + method, reply.notImplemented ? "notImplemented"
                : reply.errorCode != null ? "error " + reply.errorCode : reply.done ? reply.value : "(no reply yet)");
    }

    @Test
    public void run() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // A fixed ANDROID_ID gives getDeviceId a known value to print.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5b2c1f0a9d3e7b64");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The link's path after app4coach is what the push channel later receives.
        MainActivity activity = Dart.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://jump.example/app4coach/course/42")));
        BinaryMessenger messenger = Dart.messenger(activity);
        // This handler only prints push_url_plugin calls and never answers them.
        messenger.setDartHandler("push_url_plugin", (c, r) -> print("push_url_plugin <- " + c.method, c.arguments));
        for (String channel : new String[]{"bluetooth_list_plugin", "bluetooth_connect_plugin"}) {
            messenger.listen(channel, null, (EventChannel.EventSink) event -> print(channel + " event", event));
        }

        call(messenger, "device_info", "getDeviceId", null);
        call(messenger, "push_url_plugin", "getDeviceToken", null);
        call(messenger, "push_url_plugin", "checkAppJump", null);
        call(messenger, "image_plugin", "loadImage", null);
        call(messenger, "bluetooth_plugin", "init_bluetooth_print", null);
        call(messenger, "bluetooth_plugin", "search_bluetooth", null);
        // the radio finds a label printer, then discovery ends
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer 1");
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Running the main looper delivers both broadcasts, so the listed printer and the empty
        // end bean reach the list channel's print.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> camera = new HashMap<>();
        camera.put("max_count", 3);
        camera.put("is_need_crop", false);
        camera.put("is_support_multi", true);
        call(messenger, "camera_plugin", "open_camera", camera);
        // Prints the next intent the activity started, or null if it started none.
        print("started", shadowOf(activity).getNextStartedActivity());
    }
}
