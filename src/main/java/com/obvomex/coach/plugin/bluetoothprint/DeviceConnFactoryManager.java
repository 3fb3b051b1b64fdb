package com.obvomex.coach.plugin.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.coach.app.AppContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

/**
 * Connection to a label printer over a Bluetooth serial port. Each change of state is broadcast
 * as "action_connect_state" with int "state" and String "id" (the address).
 */
public class DeviceConnFactoryManager {

    public static final String ACTION_CONN_STATE = "action_connect_state";
    public static final int CONN_STATE_DISCONNECT = 144;
    public static final int CONN_STATE_FAILED = 576;
    public static final int CONN_STATE_CONNECTED = 1152;

    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static DeviceConnFactoryManager[] managers = new DeviceConnFactoryManager[1];

    public enum CONN_METHOD {
        BLUETOOTH
    }

    private final String address;
    private BluetoothSocket socket;
    private OutputStream out;
    private boolean connected;

    private DeviceConnFactoryManager(Builder builder) {
        this.address = builder.address;
    }

    public static DeviceConnFactoryManager[] getManagers() {
        return managers;
    }

    public void connect() {
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socket.connect();
            out = socket.getOutputStream();
            connected = true;
            sendState(CONN_STATE_CONNECTED);
        } catch (Exception e) {
            close();
            sendState(CONN_STATE_FAILED);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendData(Vector<Byte> data) {
        if (!connected) {
            return;
        }
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // A failed write means the link is gone.
            close();
            sendState(CONN_STATE_DISCONNECT);
        }
    }

    private void close() {
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private void sendState(int state) {
        Intent intent = new Intent(ACTION_CONN_STATE);
        intent.putExtra("state", state);
        intent.putExtra("id", address);
        AppContext.getContext().sendBroadcast(intent);
    }

    public static class Builder {

        private CONN_METHOD connMethod;
        private String address;

        public Builder setConnMethod(CONN_METHOD connMethod) {
            this.connMethod = connMethod;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public DeviceConnFactoryManager build() {
            // One printer at a time: the earlier connection is closed.
            if (managers[0] != null) {
                managers[0].close();
            }
            DeviceConnFactoryManager manager = new DeviceConnFactoryManager(this);
            managers[0] = manager;
            return manager;
        }
    }
}
