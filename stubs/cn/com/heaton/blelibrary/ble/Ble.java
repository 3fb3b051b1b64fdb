// Stand-in for the BLE library's cn.com.heaton.blelibrary.ble.Ble (not served): options and init check of the Bluetooth LE radio.
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.BleFactory;

public class Ble<T extends BleDevice> {

    public static final int BLE_NOT_SUPPORT = 2005;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2006;

    private static Ble instance;
    private static Options options;

    public interface InitCallback {
        void success();
        void failed(int failedCode);
    }

    public static Options options() {
        if (options == null) {
            options = new Options();
        }
        return options;
    }

    public static <T extends BleDevice> Ble<T> getInstance() {
        if (instance == null) {
            instance = new Ble<>();
        }
        return instance;
    }

    public static class Options {
        public boolean logBleEnable;
        public boolean throwBleException;
        public BleFactory factory;

        public Options setLogBleEnable(boolean enable) {
            logBleEnable = enable;
            return this;
        }

        public Options setThrowBleException(boolean enable) {
            throwBleException = enable;
            return this;
        }

        public Options setFactory(BleFactory factory) {
            this.factory = factory;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                callback.failed(BLUETOOTH_NOT_AVAILABLE);
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                callback.failed(BLE_NOT_SUPPORT);
            } else {
                callback.success();
            }
            return getInstance();
        }
    }
}
