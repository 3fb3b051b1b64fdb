// Stand-in for the BLE library's cn.com.heaton.blelibrary.ble.model.BleFactory (not served): makes the app's BleDevice type.
package cn.com.heaton.blelibrary.ble.model;

public interface BleFactory<T extends BleDevice> {

    T create(String address, String name);
}
