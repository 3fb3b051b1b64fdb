package com.obvomex.coach.plugin.bluetoothprint;

/**
 * A printer as Dart reads it (JSON): name, address and whether it is connected.
 */
public class BluetoothBean {

    private String name;
    private String address;
    private boolean connect;

    public BluetoothBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
