/*
 * Finds nearby imaging-class Bluetooth devices, which include printers, and reports bonding
 * results for one chosen address. A single instance, tied to the first context passed in,
 * registers one receiver for found devices, bond changes, discovery end and adapter state.
 * checkAndScan checks for an adapter and for permissions, then calls startDiscovery. If the
 * adapter is off, startDiscovery turns it on and sets discoveryPending, and the receiver starts
 * discovery when STATE_ON arrives. setTarget stores the address and the PairCallback in static
 * fields; bond changes for that address reach the callback only while scanning is true, and
 * stopScan clears it.
 */
package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.coach.app.AppContext;

import com.yanzhenjie.permission.AndPermission;

/**
 * Description: 扫描蓝牙工具<br>
 */
public class BluetoothScanner {

    /**
     * Created by the first getInstance call; contexts passed to later calls are ignored.
     */
    public static BluetoothScanner instance;

    /**
     * Stays null until checkAndScan or startDiscovery fetches the default adapter.
     */
    private BluetoothAdapter adapter;
    private Context context;
    /**
     * Requested at runtime in checkAndScan; discovery starts only once all three are granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private ScanListener listener;
    /**
     * Set by setTarget and cleared by stopScan. It gates only the PairCallback calls, not
     * discovery itself.
     */
    private static boolean scanning;

    /**
     * Static, so setTarget works before any instance exists. It stays set after stopScan, but no
     * callbacks fire while scanning is false.
     */
    private static String targetAddress;
    private static PairCallback callback;
    /**
     * Set while discovery waits for the adapter that enable() is still turning on.
     */
    private boolean discoveryPending;

    public interface ScanListener {

        void onDeviceFound(BluetoothDevice device);
        void onScanFinished();
    }

    public interface PairCallback {

        void onBonded();
        void cancel();
    }

    /**
     * The context is kept for toasts and permission requests and receives the receiver
     * registration.
     */
    private BluetoothScanner(Context context) {

        this.context = context;
        registerReceiver();
    }

    public static BluetoothScanner getInstance(Context context) {

        if (instance == null) {
            instance = new BluetoothScanner(context);
        }

        return instance;
    }

    /**
     * The address is matched with String.equals, so case counts: a target "aa:bb:cc:dd:ee:ff"
     * never matches the upper-case "AA:BB:CC:DD:EE:FF" that getAddress returns.
     */
    public static void setTarget(String address, PairCallback receiverCallback) {

        scanning = true;
        targetAddress = address;
        callback = receiverCallback;
    }

    public void stopScan() {

        // After this call, bond changes for the target are no longer reported, and a discovery
        // waiting for the adapter to turn on does not start.
        scanning = false;
        discoveryPending = false;
        // adapter is null until a scan has been started, so it is checked first.
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    public void checkAndScan() {

        if (context == null) {
            return;
        }

        // Fetched again on each call; null means the device has no Bluetooth.
        adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            // 设备不支持蓝牙
            ToastUtil.showToast(context, "设备不支持蓝牙");
            return;
        }

        if (!adapter.isEnabled()) {

            // This only starts power-up. If the adapter is still off when startDiscovery runs,
            // that method sets discoveryPending and waits for STATE_ON.
            adapter.enable();
        }

        // When all permissions are already granted, discovery starts at once; otherwise it starts
        // only from the grant callback below.
        if (AndPermission.hasPermissions(AppContext.getContext(), permissions)) {

            startDiscovery();
        } else {

            // If the user denies, only a toast is shown and no discovery runs.
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted(list -> startDiscovery())
                    .onDenied(list -> ToastUtil.showToast(context, "连接蓝牙需要您同意权限"))
                    .start();
        }
    }

    public void setListener(ScanListener l) {

        listener = l;
    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // One receiver handles adapter state, discovery end, bond changes and found devices.
            switch (action) {

                // Without discoveryPending, adapter state changes are ignored.
                case BluetoothAdapter.ACTION_STATE_CHANGED: {

                    // The adapter that startDiscovery turned on is ready: discovery starts now.
                    if (discoveryPending && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                        // Cleared before the call, so this branch runs once; startDiscovery then
                        // finds the adapter enabled.
                        discoveryPending = false;
                        startDiscovery();
                    }
                    break;
                }

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {

                    // 扫描蓝牙设备完成
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {

                    // 蓝牙信息变更
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Uses the device's current bond state, not the intent's EXTRA_BOND_STATE;
                    // BOND_BONDING matches no case and is ignored.
                    switch (device.getBondState()) {
                        // BOND_NONE for the target means pairing failed or the bond was removed,
                        // so the pair is cancelled.
                        case BluetoothDevice.BOND_NONE: {

                            if (callback != null) {
                                if (targetAddress != null && scanning) {

                                    if (targetAddress.equals(device.getAddress())) {
                                        callback.cancel();
                                    }
                                }
                            }
                            break;
                        }
                        case BluetoothDevice.BOND_BONDED: {

                            if (callback != null) {
                                if (targetAddress != null && scanning) {
                                    if (targetAddress.equals(device.getAddress())) {
                                        callback.onBonded();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case BluetoothDevice.ACTION_FOUND: {

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // 获取蓝牙设备类别
                    BluetoothClass bluetoothClass = device.getBluetoothClass();

                    // Only the IMAGING major class, which covers printers, scanners and cameras,
                    // is passed to the listener; all other devices are dropped.
                    if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {

                        if (listener != null) {
                            listener.onDeviceFound(device);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Public, and also called from the receiver once the adapter reaches STATE_ON.
     */
    public void startDiscovery() {

        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        // enable() only starts turning the adapter on; discovery waits for STATE_ON.
        if (!adapter.isEnabled()) {
            discoveryPending = true;
            adapter.enable();
            return;
        }

        // Discovery already running is cancelled, so the call always starts a fresh scan.
        if (adapter.isDiscovering()) {

            adapter.cancelDiscovery();
        }

        adapter.startDiscovery();
    }

    /**
     * Returns the static callback set by setTarget; it is null until setTarget has been called.
     */
    public static PairCallback getCallback() {
        return callback;
    }

    public static String getTargetAddress() {
        return targetAddress;
    }
}
