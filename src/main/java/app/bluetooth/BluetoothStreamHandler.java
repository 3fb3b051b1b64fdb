package app.bluetooth;

import android.app.Activity;

import app.client.core.util.GsonUtils;

import b.a.a.a.a.a_2;

import com.obvomex.coach.plugin.bluetoothprint.BluetoothBean;

import d.a.b_2;
import d.a.e.a.c_2;
import d.a.e.a.d_2;

public class BluetoothStreamHandler {

    /**
     * Event sinks saved when Dart starts listening; until then they are null.
     */
    private d_2.b_2 connectChannel, listChannel;

    private BluetoothStreamHandler() {

        a_2.d();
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
    public void registerConnectPlugin(Activity activity, c_2 binaryMessenger) {

        d_2 channel = new d_2(binaryMessenger, "bluetooth_connect_plugin");
        channel.d(new d_2.d_3() {
            @Override
            public void d(Object arguments, d_2.b_2 events) {

                // Saved so connection callbacks can push to the stream that is listening now.
                connectChannel = events;
                // The listener is attached only after a sink exists, so callbacks have a target.
                notifyConnectListen(BluetoothStreamHandler.this);
            }

            @Override
            public void g(Object arguments) {

            }
        });
    }

    private static void notifyConnectListen(BluetoothStreamHandler handler) {

        handler.attachConnectStream();
    }

    /**
     * 注册蓝牙设备列表 event channel
     */
    public void registerListPlugin(Activity activity, c_2 binaryMessenger) {

        d_2 channel = new d_2(binaryMessenger, "bluetooth_list_plugin");
        channel.d(new d_2.d_3() {

            @Override
            public void d(Object arguments, d_2.b_2 events) {

                listChannel = events;
                notifyListListen(BluetoothStreamHandler.this);
            }

            @Override public void g(Object arguments) {

            }
        });
    }

    private static void notifyListListen(BluetoothStreamHandler handler) {

        handler.attachListStream();
    }

    private void attachListStream() {

    }

    /**
     * Replaces any earlier BluetoothConnection listener; every event is sent as JSON of the bean
     * with its connect flag set.
     */
    private void attachConnectStream() {

        BluetoothConnection.getInstance()
                .setListener(new BluetoothConnection.ConnectionListener() {
                    @Override
                    public void onConnected(BluetoothBean bean) {
                        b_2.a("BluetoothStreamHandler", "蓝牙连接成功");
                        bean.setConnect(true);
                        connectChannel.a(GsonUtils.toJson(bean));
                    }

                    @Override
                    public void onConnectFailed(BluetoothBean bean) {
                        b_2.a("BluetoothStreamHandler", "蓝牙连接失败");
                        bean.setConnect(false);
                        connectChannel.a(GsonUtils.toJson(bean));
                    }

                    @Override
                    public void onDisconnected(BluetoothBean bean) {
                        b_2.a("BluetoothStreamHandler", "蓝牙断开连接");
                        bean.setConnect(false);
                        connectChannel.a(GsonUtils.toJson(bean));
                    }
                });
    }
}
