/*
 * Bridges the "bluetooth_plugin" method channel to Bluetooth label printers: it sets up a BLE
 * scanning library, lists nearby named devices, connects to a chosen device by address, and prints
 * a label with a QR code and two centred text lines. Scan results and port-open outcomes reach
 * Flutter through BluetoothStreamHandler's list and connect channels, not through the method
 * result. The device name's prefix picks the path: "print" devices use BluetoothConnection and
 * DeviceConnFactoryManager with LabelCommand, and "xt330" devices are bonded if needed and then
 * driven through HPRTPrinterHelper. A connect sets connectedDevice and pluginResult, which
 * printing and failure reporting read later, so a print does nothing until a connect has found its
 * device.
 */
package app.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coach.app.AppContext;
import app.bluetooth.BluetoothConnection;
import app.bluetooth.BluetoothScanner;
import app.bluetooth.BluetoothStreamHandler;
import app.bluetooth.ThreadPoolManager;
import app.bluetooth.ToastUtil;
import com.coach.app.utils.GsonUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleFactory;

import com.obvomex.coach.R;
import com.obvomex.coach.plugin.bluetoothprint.BleRssiDevice;
import com.obvomex.coach.plugin.bluetoothprint.BluetoothBean;
import com.obvomex.coach.plugin.bluetoothprint.DeviceConnFactoryManager;
import com.printer.command.LabelCommand;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Vector;

import tspl.HPRTPrinterHelper;

public class BluetoothPrintPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public MethodChannel channel;

    /**
     * Location permissions checked before any scan; the same array drives the runtime request and
     * the always-denied check.
     */
    public String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Fetched lazily on the first scan and then reused; each scanAndConnect call installs a new
     * listener on it, so only the latest scan's mode (list or connect) handles found devices.
     */
    public BluetoothScanner bluetoothScanner;
    /**
     * Set on attach and reattach, and cleared on full detach; the permission request, the dialog
     * and the enable-Bluetooth intent all dereference it.
     */
    public Activity activity = null;
    /**
     * The last dialog that was shown; either of its buttons dismisses it.
     */
    public Dialog permissionDialog;
    /**
     * Set only when a connect-mode scan finds the requested address; bluetooth_print reads its
     * name to choose the command set.
     */
    public BluetoothDevice connectedDevice;
    /**
     * Null until the first bluetooth_connect call; the failure paths in connectDeviceByName, the
     * pair-cancel callback and onScanFinished all answer through it.
     */
    public MethodChannel.Result pluginResult;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The Dart side has to open a channel with this same name for calls to reach onMethodCall.
        channel = new MethodChannel(binding.getBinaryMessenger(), "bluetooth_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(final ActivityPluginBinding binding) {
        // A config-change detach keeps the old activity until
        // onReattachedToActivityForConfigChanges replaces it.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // A null call or an empty method name returns without answering the result.
        if (call == null || TextUtils.isEmpty(call.method)) {
            return;
        }
        if (call.method.equals("init_bluetooth_print")) {
            // 初始化蓝牙打印机
            Ble.Options builder = Ble.options();
            builder.setLogBleEnable(true);
            builder.setThrowBleException(true);
            // 创建设备工厂
            builder.setFactory(new BleFactory<BleRssiDevice>() {
                @Override
                public BleRssiDevice create(String address, String name) {
                    return new BleRssiDevice(address, name);
                }
            });

            // The Flutter call is answered with null whatever the outcome; failed and success only
            // write to the log.
            builder.create(AppContext.getContext(), new Ble.InitCallback() {
                @Override
                public void failed(int code) {
                    Log.d("BluetoothPrintPlugin", "蓝牙扫描库初始化失败");
                }

                @Override
                public void success() {
                    Log.d("BluetoothPrintPlugin", "蓝牙扫描库初始化成功");
                }
            });

            result.success(null);

        } else if (call.method.equals("bluetooth_connect")) {
            // 连接打印机
            String bluetoothAddress = call.argument("bluetooth_address");
            // Kept so later asynchronous connect failures can report on this call; only a newer
            // connect replaces it.
            pluginResult = result;
            // For an xt330 device, the outcome of opening the port arrives on the connect channel;
            // the failure paths answer this call through pluginResult.
            scanAndConnect(bluetoothAddress);

        } else if (call.method.equals("search_bluetooth")) {
            // 搜索蓝牙设备
            requestBluetoothPermission();
            result.success(null);

        } else if (call.method.equals("bluetooth_print")) {
            String qrCodeText = call.argument("qr_code_text");
            // The org code becomes the upper-cased line under the QR code, and "text" becomes the
            // second line.
            String qrCodeBottomText = call.argument("org_code");
            String exTagName = call.argument("text");
            // Replies at once; a printer that is off or not connected is told by log or toast.
            result.success(null);

            // 打印标签
            if (!BluetoothConnection.getInstance().isBluetoothEnabled()) {
                Log.d("BluetoothPrintPlugin", "蓝牙未开启");
                return;
            }
            // Without a named device from an earlier connect, the print request is dropped
            // silently.
            if (connectedDevice == null || TextUtils.isEmpty(connectedDevice.getName())) {
                return;
            }
            // The prefix is matched in lower case, so "Printer01" and "PRINT-A" both take the
            // LabelCommand path.
            if (connectedDevice.getName().toLowerCase().startsWith("print")) {
                // TSC打印机
                if (DeviceConnFactoryManager.getManagers() != null && (DeviceConnFactoryManager.getManagers().length > 0) && DeviceConnFactoryManager.getManagers()[0].isConnected()) {
                    printLabel(qrCodeText, exTagName, qrCodeBottomText, 25, 18);
                    Log.d("BluetoothPrintPlugin", "已发出打印指令");
                } else {
                    showToast("打印机未连接");
                }
            } else if (connectedDevice.getName().toLowerCase().startsWith("xt330")) {
                // 是XT330打印机
                printTspl(qrCodeText, exTagName, qrCodeBottomText, 25, 18);
            }

        }
    }

    /**
     * Builds one label as LabelCommand commands and sends the bytes to manager slot 0. Each text
     * line is centred inside a 134.4-wide band that starts at 145.6, with each character taken as
     * 11.2 wide. For example, a 6-character line gives labelSpace 67.2 and x = (134.4 - 67.2) / 2
     * + 145.6 = 179.2, cast to 179. Lines longer than 12 characters give a negative offset and
     * start left of 145.6.
     */
    public final void printLabel(String qrCodeText, String exTagName, String qrCodeBottomText, int width, int height) {
        LabelCommand tsc = new LabelCommand();
        // 设置标签尺寸，按照实际尺寸设置
        tsc.addSize(width, height);
        tsc.addGap(3);
        // 设置标签方向，按照实际方向设置
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.OFF);
        tsc.addShift(-15);
        tsc.addCls();
        double allSpace = 134.4;
        double stepBy50Px = 11.2;
        // Both text arguments must be non-null; their lengths are read directly.
        double labelSpace = qrCodeBottomText.length() * stepBy50Px;
        double labelSpace1 = exTagName.length() * stepBy50Px;
        // 显示二维码
        tsc.addQRCode(154, 5, LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, (qrCodeText));
        // 字符串打印
        qrCodeBottomText = qrCodeBottomText.toUpperCase();
        tsc.addText((int) ((allSpace - labelSpace) / 2 + 145.6), 130, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, qrCodeBottomText);
        tsc.addText((int) ((allSpace - labelSpace1) / 2 + 145.6), 154, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, exTagName);
        // 打印标签
        tsc.addPrint(1, 1);
        Vector<Byte> datas = tsc.getCommand();
        //发送数据
        DeviceConnFactoryManager.getManagers()[0].sendData(datas);
    }

    /**
     * Sends the same label layout through HPRTPrinterHelper's static commands to the port that
     * openPrinterPort opened. The band is again 134.4 wide, but here each character is taken as 12
     * wide and the band starts at 153. For example, 6 characters give labelSpace 72 and x = (134.4
     * - 72) / 2 + 153 = 184.2, sent as "184".
     */
    public final void printTspl(String qrCodeText, String exTagName, String qrCodeBottomText, int width, int height) {
        try {
            int ret = HPRTPrinterHelper.printAreaSize(width + "", height + "");
            // When printAreaSize returns -1, nothing is printed: a toast is shown, and a bean with
            // an empty name and address is posted on the connect channel.
            if (ret == -1) {
                showToast("打印机已断开连接");
                BluetoothBean bean = new BluetoothBean("", "");
                bean.setConnect(true);
                BluetoothStreamHandler.getInstance().connectChannel.success(GsonUtils.toJson(bean));
                return;
            }
            //校准间隙纸
            HPRTPrinterHelper.Gap("3", "0");
            //清空打印缓冲区
            HPRTPrinterHelper.CLS();
            //同打印机对准打印开始的位置
            HPRTPrinterHelper.Reference("0", "0");
            HPRTPrinterHelper.Codepage("850");
            HPRTPrinterHelper.printQRcode("162", "5", "L", "4", "A",
                    "0", qrCodeText);
            double allSpace = 134.4;
            // 字符串打印
            double labelSpace = qrCodeBottomText.length() * 12;
            double x = (allSpace - labelSpace) / 2 + 153;
            double labelSpace1 = exTagName.length() * 12;
            double x1 = (allSpace - labelSpace1) / 2 + 153;
            qrCodeBottomText = qrCodeBottomText.toUpperCase();
            HPRTPrinterHelper.printText(((int) x) + "", "130", "9", "0", 2, qrCodeBottomText);

            HPRTPrinterHelper.printText(((int) x1) + "", "154", "9", "0", 2, exTagName);
            //打印
            HPRTPrinterHelper.Print("1", "1");
        } catch (Exception e) {
            // Any exception during the command sequence ends up here, and commands sent before it
            // are not undone.
            e.printStackTrace();
            showToast("打印错误，请关闭蓝牙重新连接");
        }
    }

    /**
     * Starts a connection that matches the device's name prefix and returns true once it has
     * started, not once the device is connected. String.valueOf turns a null name into "null",
     * which matches neither prefix, so such a device falls through to the failure answer.
     */
    public final boolean connectDeviceByName(String backAddress, BluetoothDevice device) {
        // 连接打印机
        if (String.valueOf(device.getName()).toLowerCase().startsWith("print")) {
            if (BluetoothConnection.getInstance().isBluetoothEnabled()) {
                BluetoothConnection.getInstance().connect(backAddress);
                return true;
            }
        } else if (String.valueOf(device.getName()).toLowerCase().startsWith("xt330")) {
            // 是XT330打印机
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // An unbonded xt330 is registered as the pairing target before the bond starts:
                // onBonded opens the port, and cancel reports the connect as failed.
                BluetoothScanner.setTarget(backAddress, new BluetoothScanner.PairCallback() {
                    @Override
                    public void onBonded() {
                        openPrinterPort(backAddress, device);
                    }

                    @Override
                    public void cancel() {
                        pluginResult.error("0", "连接失败", null);
                    }
                });
                // createBond runs on a pool thread; the pair callback set above receives the
                // outcome.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        device.createBond();
                    }
                });
                return true;
            } else {
                // 已绑定则直接打开通道
                openPrinterPort(backAddress, device);
                return true;
            }
        }
        // Reached for a "print" device when Bluetooth is off, and for unknown or missing names.
        pluginResult.error("0", "连接失败", null);
        return false;
    }

    /**
     * Opens the HPRT port for the address on a pool thread, where 0 from PortOpen counts as
     * connected and any other value as not connected. The bean is posted to the main handler
     * because Flutter channel replies must be sent on the platform thread. An exception is only
     * printed, and in that case nothing is sent to Flutter.
     */
    public final void openPrinterPort(final String backAddress, final BluetoothDevice device) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int ret = HPRTPrinterHelper.PortOpen("Bluetooth," + backAddress);
                    BluetoothBean bean = new BluetoothBean(device.getName(), device.getAddress());
                    if (ret == 0) {
                        bean.setConnect(true);
                    } else {
                        bean.setConnect(false);
                    }
                    AppContext.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothStreamHandler.getInstance().connectChannel.success(GsonUtils.toJson(bean));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //------------------------------------Bluetooth & Permission------------------------------------------//

    public final void requestBluetoothPermission() {
        // If the permissions are already granted, the request dialog is skipped; otherwise
        // granting leads to checkPermissionAndScan and denial opens the app's own explanation
        // dialog.
        boolean hasPermission = AndPermission.hasPermissions(AppContext.getContext(), permissions);
        if (hasPermission) {
            checkPermissionAndScan();
        } else {
            AndPermission.with(activity).runtime().permission(permissions)
                    .onGranted(permissions -> checkPermissionAndScan())
                    .onDenied(permissions -> {
                        showPermissionDialog();
                    }).start();
        }
    }

    // 检查权限 和 蓝牙开关
    public void checkPermissionAndScan() {
        // Checks again because this is also reached when the user returns from the settings screen
        // and after the enable-Bluetooth activity.
        boolean hasPermission = AndPermission.hasPermissions(AppContext.getContext(), permissions);
        if (!hasPermission) {
            // 展示权限弹框
            showPermissionDialog();
            return;
        }
        // 有权限再看蓝牙是否打开
        if (BluetoothConnection.getInstance().isBluetoothEnabled()) {
            // 蓝牙打开则开始扫描
            scanAndConnect("");
        } else {
            // 打开蓝牙
            Intent enabler = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request code 99; MainActivity.onActivityResult resumes the scan through
            // checkPermissionAndScan once Bluetooth is enabled.
            activity.startActivityForResult(enabler, 99);
        }
    }

    // 扫描蓝牙设备
    public final void scanAndConnect(final String backAddress) {
        // A one-element array lets the anonymous listener change the flag. It stops a device that
        // is reported again after the target was matched from starting a second connect.
        final boolean[] has = {false};
        if (bluetoothScanner == null) {
            bluetoothScanner = BluetoothScanner.getInstance(AppContext.getContext());
        }
        bluetoothScanner.setListener(new BluetoothScanner.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                if (!TextUtils.isEmpty(backAddress)) {
                    // 已有打印机信息
                    if (bluetoothDevice.getAddress().equals(backAddress)) {
                        if (has[0]) {
                            return;
                        }
                        connectedDevice = bluetoothDevice;
                        has[0] = true;
                        // The scan is stopped before connecting, so onScanFinished may still run
                        // afterwards, and has[0] keeps it from reporting a failure.
                        bluetoothScanner.stopScan();
                        connectDeviceByName(backAddress, bluetoothDevice);
                    }
                } else {
                    // 扫描所有打印机网关列表
                    if (bluetoothDevice == null) {
                        return;
                    }
                    String deviceName = bluetoothDevice.getName();
                    if (TextUtils.isEmpty(deviceName)) {
                        return;
                    }
                    BluetoothBean bean = new BluetoothBean(deviceName, bluetoothDevice.getAddress());
                    // Results are not de-duplicated here; each callback for a named device sends
                    // one bean.
                    BluetoothStreamHandler.getInstance().listChannel.success(GsonUtils.toJson(bean));

                }
            }

            @Override
            public void onScanFinished() {
                // In list mode an empty bean marks the end of the scan for the Flutter side; in
                // connect mode a scan that ended without the target is a failed connect.
                if (TextUtils.isEmpty(backAddress)) {
                    Log.d("BluetoothPrintPlugin", "onScanStop：蓝牙扫描停止");
                    BluetoothBean bean = new BluetoothBean("", "");
                    BluetoothStreamHandler.getInstance().listChannel.success(GsonUtils.toJson(bean));
                } else if (!has[0]) {
                    pluginResult.error("0", "连接失败", null);
                }
            }
        });
        // The listener has to be set before this call so that the first results reach it.
        bluetoothScanner.checkAndScan();
    }

    public final void showPermissionDialog() {
        // Reuses the update dialog's layout with new texts, so it needs a non-null activity.
        View permissionView = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView tv_title = permissionView.findViewById(R.id.tvTitle);
        TextView tv_content = permissionView.findViewById(R.id.tvContent);
        TextView btnOpen = permissionView.findViewById(R.id.btnOpen);
        TextView btnClose = permissionView.findViewById(R.id.btnClose);

        tv_title.setText("权限申请");
        tv_content.setText("搜索蓝牙需要定位权限");
        btnClose.setText("取消");
        btnOpen.setText("确定");

        btnOpen.setOnClickListener(new PermissionClickListener(false));
        btnClose.setOnClickListener(new PermissionClickListener(true));

        permissionDialog = new Dialog(activity, R.style.transparent_bg_dialog);
        permissionDialog.setContentView(permissionView);
        permissionDialog.show();
    }

    /**
     * Posts to the main handler so it can be called from pool threads, for example during
     * printTspl.
     */
    public final void showToast(final String message) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(AppContext.getContext(), message);
            }
        });
    }

    /**
     * The close button (isClose true) only dismisses the dialog. The open button asks for the
     * permissions again, or sends the user to the app settings when they were denied for good, and
     * checks again on return.
     */
    public class PermissionClickListener implements View.OnClickListener {
        public boolean isClose;

        public PermissionClickListener(boolean isClose) {
            this.isClose = isClose;
        }

        @Override
        public void onClick(View view) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }

            if (!isClose) {
                boolean alwaysDenied = AndPermission.hasAlwaysDeniedPermission(AppContext.getContext(), permissions);
                if (alwaysDenied) {
                    Setting request = AndPermission.with(AppContext.getContext()).runtime().setting();
                    request.onComeback(new Setting.Action() {
                        @Override
                        public void onAction() {
                            checkPermissionAndScan();
                        }
                    });
                    request.start();
                } else {
                    requestBluetoothPermission();
                }
            }
        }
    }

}
