/*
 * Answers the "device_info" channel by returning the id from DeviceIdProvider for the application
 * context when the method is getDeviceId.
 */
package app.plugin;

import android.text.TextUtils;

import com.coach.app.AppContext;
import com.coach.app.utils.DeviceIdProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 设备ID 插件
 */
public class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The Dart side has to use this same channel name.
        channel = new MethodChannel(binding.getBinaryMessenger(), "device_info");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }


    @Override
    public void onAttachedToActivity(final ActivityPluginBinding binding) {
        binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }


    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // The null and empty checks come before equals, so a call without a method name never
        // reaches DeviceIdProvider.
        if (call != null && !TextUtils.isEmpty(call.method) && call.method.equals("getDeviceId")) {
            result.success(DeviceIdProvider.getDeviceId(AppContext.getContext()));
            return;
        }
        // Any other call, including a null one, succeeds with an empty string instead of
        // notImplemented, so the Dart side cannot tell an unknown method from an empty id.
        result.success("");
    }

}
