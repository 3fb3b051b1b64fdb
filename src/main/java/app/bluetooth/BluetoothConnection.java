/*
 * Keeps one process-wide connection monitor for Bluetooth printers and reports connection changes
 * to a single ConnectionListener. The first getInstance call builds it, and its constructor then
 * registers a receiver on the application context. The receiver turns "adapter off" and the
 * printer manager's ACTION_CONN_STATE codes into onConnected, onConnectFailed or onDisconnected,
 * each with a new BluetoothBean whose first field is empty. connect only hands the work to a
 * DeviceConnFactoryManager on the shared thread pool; its outcome reaches the listener through
 * those broadcasts.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.coach.app.AppContext;

import com.obvomex.coach.plugin.bluetoothprint.BluetoothBean;
import com.obvomex.coach.plugin.bluetoothprint.DeviceConnFactoryManager;

public class BluetoothConnection {

    /**
     * Runs once, when InstanceHolder is first loaded. Registering on the application context ties
     * the receiver to the process, not to any activity.
     */
    private BluetoothConnection() {

        // Besides the system actions, listens for ACTION_CONN_STATE, which carries an int
        // "state" and a String "id".
        IntentFilter filter = new IntentFilter(DeviceConnFactoryManager.ACTION_CONN_STATE);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        AppContext.getContext().registerReceiver(receiver, filter);
    }

    public interface ConnectionListener {

        void onConnected(BluetoothBean bean);

        void onConnectFailed(BluetoothBean bean);

        void onDisconnected(BluetoothBean bean);
    }

    /**
     * Only one listener is held; setListener replaces the previous one, and while it is null every
     * event is dropped.
     */
    private ConnectionListener listener;

    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {

                case BluetoothAdapter.ACTION_STATE_CHANGED: {

                    // A missing extra gives 0, which matches none of the four adapter states (10
                    // to 13), so such a broadcast is ignored.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {

                        case BluetoothAdapter.STATE_TURNING_ON: {
                            Log.e("BluetoothInstance", "onReceive---------蓝牙正在打开中");
                            break;
                        }
                        case BluetoothAdapter.STATE_ON: {
                            Log.e("BluetoothInstance", "onReceive---------蓝牙已经打开");
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_OFF: {
                            Log.e("BluetoothInstance", "onReceive---------蓝牙正在关闭中");
                            break;
                        }
                        // STATE_OFF is the only adapter state that reaches the listener; the three
                        // others are only logged.
                        case BluetoothAdapter.STATE_OFF: {
                            Log.e("BluetoothInstance", "onReceive---------蓝牙已经关闭");
                            if (listener != null) {
                                // The adapter broadcast names no printer, so the disconnect is
                                // reported with both bean fields empty.
                                listener.onDisconnected(new BluetoothBean("", ""));
                            }
                            break;
                        }
                    }
                    break;
                }
                case DeviceConnFactoryManager.ACTION_CONN_STATE: {

                    // A missing "state" gives -1; any code other than the three below calls no
                    // listener method.
                    int state = intent.getIntExtra("state", -1);
                    // deviceId is passed on as received, so it is null when the broadcast carries
                    // no "id".
                    String deviceId = intent.getStringExtra("id");
                    // Each state code maps to one callback.
                    switch (state) {

                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED: {

                            if (listener != null) {
                                listener.onConnected(new BluetoothBean("", deviceId));
                            }
                            break;
                        }
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT: {
                            if (listener != null) {
                                listener.onDisconnected(new BluetoothBean("", deviceId));
                            }
                            break;
                        }
                        case DeviceConnFactoryManager.CONN_STATE_FAILED: {

                            if (listener != null) {
                                listener.onConnectFailed(new BluetoothBean("", deviceId));
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    private static class InstanceHolder {

        static BluetoothConnection instance = new BluetoothConnection();
    }

    /**
     * The holder class is loaded on the first call, and the JVM makes that load thread-safe, so
     * this call also registers the receiver exactly once.
     */
    public static BluetoothConnection getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Returns the singleton so calls can be chained, for example getInstance().setListener(l).
     */
    public BluetoothConnection setListener(ConnectionListener l) {

        this.listener = l;

        return getInstance();
    }

    public boolean isBluetoothEnabled() {

        return adapter.isEnabled();
    }

    /**
     * Returns at once. The only path to the listener is the ACTION_CONN_STATE broadcast handled
     * above.
     */
    public void connect(String address) {

        // Any discovery in progress is stopped before connecting, because Android guidance says
        // discovery slows a connection.
        adapter.cancelDiscovery();

        // 根据打印机蓝牙地址连接
        DeviceConnFactoryManager.Builder builder = new DeviceConnFactoryManager.Builder();
        builder.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH);
        builder.setAddress(address);
        DeviceConnFactoryManager manager = builder.build();
        // The named Thread is used only as a Runnable: the pool's own worker calls its run(), so
        // manager.connect() runs on a pool thread, not on a thread with this name.
        ThreadPoolManager.getInstance().execute(new NamedThreadFactory("ConnMoreDevicesActivity").newThread(new Runnable() {
            @Override
            public void run() {
                manager.connect();
            }
        }));
    }
}
