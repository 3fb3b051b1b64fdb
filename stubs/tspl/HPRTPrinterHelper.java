// Stand-in for the HPRT printer SDK's tspl.HPRTPrinterHelper (not served): a Bluetooth serial port that takes TSPL commands.
package tspl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class HPRTPrinterHelper {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothSocket socket;
    private static OutputStream out;

    // portSetting is "Bluetooth,<address>"; 0 when the port is open, else -1.
    public static int PortOpen(String portSetting) {
        try {
            String address = portSetting.substring(portSetting.indexOf(',') + 1);
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            out = socket.getOutputStream();
            return 0;
        } catch (Exception e) {
            socket = null;
            out = null;
            return -1;
        }
    }

    private static int send(String command) throws IOException {
        out.write((command + "\r\n").getBytes(Charset.forName("GB18030")));
        out.flush();
        return 0;
    }

    // -1 when no port is open.
    public static int printAreaSize(String width, String height) throws IOException {
        if (out == null) {
            return -1;
        }
        return send("SIZE " + width + " mm," + height + " mm");
    }

    public static int Gap(String gap, String offset) throws IOException {
        return send("GAP " + gap + " mm," + offset + " mm");
    }

    public static int CLS() throws IOException {
        return send("CLS");
    }

    public static int Reference(String x, String y) throws IOException {
        return send("REFERENCE " + x + "," + y);
    }

    public static int Codepage(String page) throws IOException {
        return send("CODEPAGE " + page);
    }

    public static int printQRcode(String x, String y, String level, String cellWidth, String mode, String rotation, String data) throws IOException {
        return send("QRCODE " + x + "," + y + "," + level + "," + cellWidth + "," + mode + "," + rotation + ",\"" + data + "\"");
    }

    public static int printText(String x, String y, String font, String rotation, int mul, String text) throws IOException {
        return send("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + mul + "," + mul + ",\"" + text + "\"");
    }

    public static int Print(String sets, String copies) throws IOException {
        return send("PRINT " + sets + "," + copies);
    }
}
