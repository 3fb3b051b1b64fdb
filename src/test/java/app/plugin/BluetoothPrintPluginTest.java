/*
 * Drives the Bluetooth print plugin as Dart would, through method calls on bluetooth_plugin and
 * events gathered from the list and connect channels. Discovery, found devices, bonding and
 * adapter state come from sent broadcasts and runs of the main looper. Connects finish on other
 * threads, so tests poll with await before asserting, and printed output is read back from the
 * device's shadow socket.
 */
package app.plugin;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.bluetooth.BluetoothConnection;
import app.bluetooth.BluetoothScanner;
import com.obvomex.coach.Dart;
import com.obvomex.coach.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintPluginTest {

    static final String A = "00:11:22:33:44:55", B = "00:11:22:33:44:66";
    static final int IMAGING = BluetoothClass.Device.Major.IMAGING;

    /** A device's adapter: on some time after enable(), and only then able to discover. */
    @Implements(BluetoothAdapter.class)
    public static class TurningOnAdapter extends ShadowBluetoothAdapter {
        /**
         * Leaves the adapter turning on instead of on, so it stays not enabled until a test sets
         * STATE_ON itself.
         */
        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            return true;
        }

        /**
         * Refuses discovery while the adapter is not enabled, so a scan can start only after the
         * state reaches on.
         */
        @Implementation
        protected boolean startDiscovery() {
            return isEnabled() && super.startDiscovery();
        }
    }

    BluetoothAdapter adapter;
    MainActivity main;
    BinaryMessenger dart;
    Dart.Events list = new Dart.Events(), conn = new Dart.Events();

    @Before
    public void setUp() throws Exception {
        // The singletons keep an earlier test's application and adapter: build them afresh.
        BluetoothScanner.instance = null;
        // Puts a new BluetoothConnection, built by reflection, into the holder's static instance
        // field.
        ReflectionHelpers.setStaticField(Class.forName("app.bluetooth.BluetoothConnection$InstanceHolder"),
                "instance", ReflectionHelpers.callConstructor(BluetoothConnection.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, BLUETOOTH, BLUETOOTH_ADMIN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        main = Dart.startMain(null);
        dart = Dart.messenger(main);
        dart.listen("bluetooth_list_plugin", null, list);
        dart.listen("bluetooth_connect_plugin", null, conn);
    }

    Dart.Reply call(String method, Map<String, Object> args) {
        return Dart.call(dart, "bluetooth_plugin", method, args);
    }

    BluetoothDevice device(String address, String name, int major) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        // The BluetoothClass constructor is hidden, so the object is built by reflection from the
        // major class value.
        shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, major)));
        return d;
    }

    void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Running the main looper delivers the broadcast to the registered receivers before send
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void found(BluetoothDevice d) {
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about five seconds, and runs the main looper each
     * time so work posted from connect threads runs. On timeout it returns quietly, and the next
     * assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the JSON text the event channels carry; for example, bean("Printer", A, false) gives
     * {"name":"Printer","address":"00:11:22:33:44:55","connect":false}.
     */
    static String bean(String name, String address, boolean connect) {
        return "{\"name\":\"" + name + "\",\"address\":\"" + address + "\",\"connect\":" + connect + "}";
    }

    /** What the printer's socket received. */
    String printed(BluetoothDevice d) throws IOException {
        // The shadow device hands back the socket the plugin wrote to, so its sink holds every
        // byte sent, and available() gives the whole buffered count.
        InputStream sink = shadowOf(d.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    @Test
    public void initBluetoothPrintSetsUpBleLibrary() {
        // Before the BLE feature is declared, the call still answers but logs the first, failing
        // message; with the feature set, the second call logs success and answers null.
        assertTrue(call("init_bluetooth_print", null).done);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Dart.Reply reply = call("init_bluetooth_print", null);
        assertTrue(reply.done);
        assertNull(reply.value);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BluetoothPrintPlugin");
        assertEquals("蓝牙扫描库初始化失败", logs.get(0).msg);
        assertEquals("蓝牙扫描库初始化成功", logs.get(1).msg);
    }

    @Test
    public void searchListsNamedImagingDevicesThenAnEmptyBean() {
        assertTrue(call("search_bluetooth", null).done);
        assertTrue(adapter.isDiscovering());
        found(device(A, "Printer", IMAGING));
        found(device(B, "Speaker", BluetoothClass.Device.Major.AUDIO_VIDEO));
        found(device("00:11:22:33:44:77", null, IMAGING));
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Only the named IMAGING device is listed; the AUDIO_VIDEO and nameless ones are dropped,
        // and the end of discovery adds a bean with an empty name and address.
        assertEquals(List.of(bean("Printer", A, false), bean("", "", false)), list.events);
    }

    @Test
    @Config(shadows = TurningOnAdapter.class)
    public void connectWhileBluetoothIsOffScansOnceTheAdapterIsOn() {
        BluetoothScanner.getInstance(RuntimeEnvironment.getApplication()).stopScan(); // nothing scanned yet
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        call("bluetooth_connect", Map.of("bluetooth_address", A));
        // With the adapter off, the connect call starts no discovery; the STATE_ON broadcast below
        // starts the pending scan.
        assertFalse(adapter.isDiscovering());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void searchWithBluetoothOffAsksToEnableItAndResumesOnOk() {
        shadowOf(adapter).setEnabled(false);
        call("search_bluetooth", null);
        // With Bluetooth off, search asks to enable it with request code 99; a canceled result
        // shows a toast and scans nothing, while an OK result resumes the search.
        assertEquals(99, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(99, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙没有开启", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isDiscovering());
        shadowOf(adapter).setEnabled(true);
        main.onActivityResult(99, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void connectsOnlyTheTargetPrintPrinterAndPrintsTheLabel() throws Exception {
        BluetoothDevice other = device(B, "Camera", IMAGING), target = device(A, "Printer A", IMAGING);
        call("bluetooth_connect", Map.of("bluetooth_address", A));
        // The other IMAGING device at B is ignored because its address is not the one asked for.
        found(other);
        found(target);
        await(() -> !conn.events.isEmpty());
        // Here the connect event carries an empty name, unlike the XT330 connect below, and
        // discovery has been stopped once the target was found.
        assertEquals(List.of(bean("", A, true)), conn.events);
        assertFalse(adapter.isDiscovering());

        // org_code is upper-cased ("ab12" becomes "AB12"), and the QR code and both text lines sit
        // at fixed positions in this printer's commands.
        assertTrue(call("bluetooth_print", Map.of("qr_code_text", "QR1", "org_code", "ab12", "text", "Tag")).done);
        assertEquals("SIZE 25 mm,18 mm\r\nGAP 3 mm,0 mm\r\nDIRECTION 0,0\r\nSET RESPONSE OFF\r\nSHIFT -15\r\nCLS\r\n"
                + "QRCODE 154,5,L,4,A,0,\"QR1\"\r\nTEXT 190,130,\"TSS24.BF2\",0,1,1,\"AB12\"\r\n"
                + "TEXT 196,154,\"TSS24.BF2\",0,1,1,\"Tag\"\r\nPRINT 1,1\r\n", printed(target));
    }

    @Test
    public void bondsAnXt330PrinterThenOpensItsPortAndPrints() throws Exception {
        BluetoothDevice printer = device(A, "XT330-1", IMAGING);
        // setCreatedBond(true) lets the shadow's createBond succeed; the test waits for
        // BOND_BONDED, then sends the bond broadcast that leads the plugin to open the port.
        shadowOf(printer).setCreatedBond(true);
        call("bluetooth_connect", Map.of("bluetooth_address", A));
        found(printer);
        await(() -> printer.getBondState() == BluetoothDevice.BOND_BONDED);
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        await(() -> !conn.events.isEmpty());
        assertEquals(List.of(bean("XT330-1", A, true)), conn.events);

        call("bluetooth_print", Map.of("qr_code_text", "QR1", "org_code", "ab12", "text", "Tag"));
        // XT330 printers get other commands: REFERENCE and CODEPAGE lines, font "9" at scale 2,
        // and x positions moved right, QRCODE from 154 to 162 and both texts by 6.
        assertEquals("SIZE 25 mm,18 mm\r\nGAP 3 mm,0 mm\r\nCLS\r\nREFERENCE 0,0\r\nCODEPAGE 850\r\n"
                + "QRCODE 162,5,L,4,A,0,\"QR1\"\r\nTEXT 196,130,\"9\",0,2,2,\"AB12\"\r\n"
                + "TEXT 202,154,\"9\",0,2,2,\"Tag\"\r\nPRINT 1,1\r\n", printed(printer));
    }

    @Test
    public void aFailedConnectIsReportedAndPrintingThenSendsNothing() throws Exception {
        BluetoothDevice printer = device(A, "Printer", IMAGING);
        printer.createRfcommSocketToServiceRecord(null).close(); // the printer does not answer
        call("bluetooth_connect", Map.of("bluetooth_address", A));
        found(printer);
        await(() -> !conn.events.isEmpty());
        // The closed socket makes the connect fail, which is reported as connect false.
        assertEquals(List.of(bean("", A, false)), conn.events);

        call("bluetooth_print", Map.of("qr_code_text", "QR1", "org_code", "ab12", "text", "Tag"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        // The print call only shows a toast and writes nothing to the socket.
        assertEquals("", printed(printer));
    }

    @Test
    public void failedConnectsAnswerTheirOwnCall() {
        // Each failing connect answers its own pending reply with error "0"; here discovery ends
        // without finding the target.
        Dart.Reply notFound = call("bluetooth_connect", Map.of("bluetooth_address", A));
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("0", notFound.errorCode);

        Dart.Reply nameless = call("bluetooth_connect", Map.of("bluetooth_address", A));
        found(device(A, null, IMAGING));
        assertEquals("0", nameless.errorCode);

        BluetoothDevice printer = device(B, "XT330-1", IMAGING); // its bond is refused
        Dart.Reply refused = call("bluetooth_connect", Map.of("bluetooth_address", B));
        found(printer);
        // A search made between the connect and the bond broadcast is answered at once and leaves
        // the pending connect reply to fail on its own.
        assertTrue(call("search_bluetooth", null).done);
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        assertEquals("0", refused.errorCode);
    }

    @Test
    public void connectStateCodesMapToConnectEvents() {
        // Five broadcasts give four events: 1152 reads as connected, 576 and 144 as disconnected,
        // 7 adds nothing, and the adapter turning off sends a bean with no address.
        for (int state : new int[]{1152, 576, 144, 7}) {
            send(new Intent("action_connect_state").putExtra("state", state).putExtra("id", A));
        }
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(List.of(bean("", A, true), bean("", A, false), bean("", A, false), bean("", "", false)), conn.events);
    }
}
