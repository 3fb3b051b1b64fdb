/*
 * Hosts the Flutter UI, registers the native plugins on its engine and turns incoming link intents
 * into a jump URL that PushUrlDispatcher forwards to Dart. Each instance is pushed onto
 * ActivityStack when created and removed in onDestroy. DeepLinkActivity uses this to decide
 * whether it can dispatch directly. onCreate and onNewIntent both run handleIntent before
 * dispatching, so jumpUrl is set first. An activity result for request code 99 is passed on to the
 * Bluetooth printing plugin.
 */
package com.obvomex.coach;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.ActivityStack;
import app.core.AppConfig;
import app.plugin.BluetoothPrintPlugin;
import app.plugin.CameraPlugin;
import app.plugin.DeviceInfoPlugin;
import app.plugin.PushPlugin;
import app.bluetooth.BluetoothStreamHandler;
import com.coach.app.plugin.image.ImagePlugin;
import com.coach.app.push.PushUrlDispatcher;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterFragmentActivity {

    /**
     * Route taken from the last handled intent. It stays null when no intent carried data, and
     * onNewIntent resets it to an empty string after dispatching.
     */
    public String jumpUrl;
    /**
     * Kept so onActivityResult can reach the plugin; null until configureFlutterEngine runs.
     */
    public BluetoothPrintPlugin bluetoothPlugin;

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        super.configureFlutterEngine(engine);
        engine.getPlugins().add(new DeviceInfoPlugin());
        engine.getPlugins().add(new PushPlugin());
        engine.getPlugins().add(new ImagePlugin());
        engine.getPlugins().add(new CameraPlugin());
        // The dispatcher gets the engine's messenger and jumpUrl as it stands when the engine is
        // configured.
        PushUrlDispatcher.getInstance().init(engine.getDartExecutor().getBinaryMessenger(), jumpUrl);
        bluetoothPlugin = new BluetoothPrintPlugin();
        engine.getPlugins().add(bluetoothPlugin);

        // Both Bluetooth handlers share the engine's messenger and this activity.
        BluetoothStreamHandler.getInstance().registerConnectPlugin(this, engine.getDartExecutor().getBinaryMessenger());
        BluetoothStreamHandler.getInstance().registerListPlugin(this, engine.getDartExecutor().getBinaryMessenger());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets DeepLinkActivity find a live MainActivity through
        // ActivityStack.hasActivity.
        ActivityStack.getInstance().push(MainActivity.this);
        handleIntent(getIntent());

        // Dispatches whatever handleIntent found; unlike onNewIntent, jumpUrl is not cleared
        // afterwards.
        PushUrlDispatcher.getInstance().dispatch(jumpUrl);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        PushUrlDispatcher.getInstance().dispatch(jumpUrl);
        // Cleared so a later dispatch of jumpUrl does not resend this URL.
        jumpUrl = "";
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            // Parsing failures are printed and swallowed, so a bad link never stops the activity.
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Links to the app's own host under AppConfig.basePath are cut down to the
                    // part after the base path; every other URI is kept whole.
                    if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().equals(AppConfig.host) &&
                            !TextUtils.isEmpty(uri.getPath()) && uri.getPath().startsWith(AppConfig.basePath)) {
                        // split treats basePath as a regular expression. With basePath "/m" and
                        // path "/m/order/1", the pieces are "" and "/order/1", so the jump URL
                        // becomes "/order/1".
                        String[] paths = uri.getPath().split(AppConfig.basePath);
                        if (paths != null && paths.length > 1) {
                            uri = Uri.parse(paths[1]);
                        }
                    }
                    jumpUrl = uri.toString();
                }
                // Clearing the data stops the same link from being read again from this intent.
                intent.setData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate, so hasActivity stops reporting a destroyed instance.
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 is handled. On RESULT_OK, scanning is retried through the stored
        // plugin; any other result shows a short toast.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != bluetoothPlugin) {
                    bluetoothPlugin.checkPermissionAndScan();
                }
            } else {
                Toast.makeText(this, "蓝牙没有开启", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
