// Stand-in for the BLE library's cn.com.heaton.blelibrary.ble.model.BleDevice (not served): a found device's address and name.
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {

    private final String bleAddress;
    private final String bleName;

    public BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }
}
