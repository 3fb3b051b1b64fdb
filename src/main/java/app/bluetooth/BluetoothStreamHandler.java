/*
 * Bridges Bluetooth state to Flutter through two event channels held by one instance. When Dart
 * listens on "bluetooth_connect_plugin", the sink is stored and a ConnectionListener is installed
 * on BluetoothConnection. From then on, each connect, failure or disconnect is sent as the
 * BluetoothBean in JSON, with its connect flag set. Listening on "bluetooth_list_plugin" stores
 * that sink.
 */
package app.bluetooth;

import android.app.Activity;

import com.coach.app.utils.GsonUtils;

import cn.com.heaton.blelibrary.ble.Ble;

import com.obvomex.coach.plugin.bluetoothprint.BluetoothBean;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class BluetoothStreamHandler {

    /**
     * Each sink is set only in its channel's onListen and is null until Dart starts listening.
     */
    public EventChannel.EventSink connectChannel, listChannel;

    private BluetoothStreamHandler() {

        Ble.getInstance();
    }

    private static class InstanceHolder {

        static BluetoothStreamHandler instance = new BluetoothStreamHandler();
    }

    public static BluetoothStreamHandler getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * event channel 方式 push 连接蓝牙状态
     */
    public void registerConnectPlugin(Activity activity, BinaryMessenger binaryMessenger) {

        // The channel name has to match the Dart side exactly, or onListen is never called.
        EventChannel channel = new EventChannel(binaryMessenger, "bluetooth_connect_plugin");
        channel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {

                // Stored before the listener is attached, because the listener sends through this
                // field. A new listen replaces both the sink and the listener.
                connectChannel = events;
                attachConnectStream();
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
    }

    /**
     * 注册蓝牙设备列表 event channel
     */
    public void registerListPlugin(Activity activity, BinaryMessenger binaryMessenger) {

        // The channel name has to match the Dart side exactly.
        EventChannel channel = new EventChannel(binaryMessenger, "bluetooth_list_plugin");
        channel.setStreamHandler(new EventChannel.StreamHandler() {

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {

                listChannel = events;
                attachListStream();
            }

            @Override public void onCancel(Object arguments) {

            }
        });
    }

    private void attachListStream() {

    }

    /**
     * Replaces any listener set on BluetoothConnection. Each callback sets the connect flag and
     * sends one JSON string event: true for onConnected, false for the other two.
     */
    private void attachConnectStream() {

        BluetoothConnection.getInstance()
                .setListener(new BluetoothConnection.ConnectionListener() {
                    @Override
                    public void onConnected(BluetoothBean bean) {
                        Log.d("BluetoothStreamHandler", "蓝牙连接成功");
                        bean.setConnect(true);
                        // The bean arrives with an empty first field and the broadcast's id, so
                        // only the id and the flag carry information.
                        connectChannel.success(GsonUtils.toJson(bean));
                    }

                    @Override
                    public void onConnectFailed(BluetoothBean bean) {
                        Log.d("BluetoothStreamHandler", "蓝牙连接失败");
                        bean.setConnect(false);
                        connectChannel.success(GsonUtils.toJson(bean));
                    }

                    @Override
                    public void onDisconnected(BluetoothBean bean) {
                        Log.d("BluetoothStreamHandler", "蓝牙断开连接");
                        bean.setConnect(false);
                        connectChannel.success(GsonUtils.toJson(bean));
                    }
                });
    }
}
