package com.obvomex.coach.plugin.bluetoothprint;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * The device type the BLE library builds through the plugin's BleFactory.
 */
public class BleRssiDevice extends BleDevice {

    public BleRssiDevice(String address, String name) {
        super(address, name);
    }
}
