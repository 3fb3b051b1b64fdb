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

import d.a.d.b.b_2;

import io.flutter.embedding.android.FlutterFragmentActivity;

public class MainActivity extends FlutterFragmentActivity {

    public String jumpUrl;
    public BluetoothPrintPlugin bluetoothPlugin;

    @Override
    public void i(b_2 engine) {
        super.i(engine);
        engine.p().g(new DeviceInfoPlugin());
        engine.p().g(new PushPlugin());
        engine.p().g(new ImagePlugin());
        engine.p().g(new CameraPlugin());
        PushUrlDispatcher.getInstance().init(engine.h().h(), jumpUrl);
        bluetoothPlugin = new BluetoothPrintPlugin();
        engine.p().g(bluetoothPlugin);

        BluetoothStreamHandler.getInstance().attachEventChannel(this, engine.h().h());
        BluetoothStreamHandler.getInstance().attachMethodChannel(this, engine.h().h());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(MainActivity.this);
        handleIntent(getIntent());

        PushUrlDispatcher.getInstance().dispatch(jumpUrl);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        PushUrlDispatcher.getInstance().dispatch(jumpUrl);
        jumpUrl = "";
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().equals(AppConfig.host) &&
                            !TextUtils.isEmpty(uri.getPath()) && uri.getPath().equals(AppConfig.basePath)) {
                        String[] paths = uri.getPath().split(AppConfig.basePath);
                        if (paths != null && paths.length > 1) {
                            uri = Uri.parse(paths[1]);
                        }
                    }
                    jumpUrl = uri.toString();
                }
                intent.setData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String tips = "MainActivity，jumpUrl为：" + jumpUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != bluetoothPlugin) {
                    bluetoothPlugin.onBluetoothEnabled();
                }
            } else {
                Toast.makeText(this, "蓝牙没有开启", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
