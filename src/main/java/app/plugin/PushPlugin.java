/*
 * Serves the Flutter method channel "push_url_plugin". getDeviceToken sets up the push library's
 * vendor channels and registers the device, then returns without replying. The token, or an error,
 * is delivered later through handler, using the Result kept in a field. checkAppJump passes an
 * empty string to PushUrlDispatcher and replies "". Every other call, including one with no method
 * name, also gets "".
 */
package app.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * FlutterMethodCall methodCall handler
 * 添加推送
 */
public class PushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Holds the pending getDeviceToken reply; handler answers whichever call stored it last.
     */
    private MethodChannel.Result result;
    private MethodChannel channel;
    /**
     * Set while attached to an activity and null before attachment and after
     * onDetachedFromActivity; registerPush receives this value.
     */
    private Activity activity = null;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {

        channel = new MethodChannel(binding.getBinaryMessenger(), "push_url_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {

        activity = binding.getActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

        activity = binding.getActivity();
    }

    /**
     * The old activity is kept until onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromActivity() {

        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        if (call == null || TextUtils.isEmpty(call.method)) {

            // An empty or absent method gets a success with "" rather than notImplemented.
            result.success("");
            return;
        }

        if (call.method.equals("getDeviceToken")) {

            this.result = result;

            XGPushConfig.enableDebug(activity, true);
            // Turns on the vendor push channels and gives each one its app id and key, all before
            // registerPush, which is called next.
            XGPushConfig.enableOtherPush(com.coach.app.AppContext.getContext(), true);
            XGPushConfig.setMiPushAppId(com.coach.app.AppContext.getContext(), "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(com.coach.app.AppContext.getContext(), "YOUR_MIPUSH_APP_KEY");
            XGPushConfig.setMzPushAppId(com.coach.app.AppContext.getContext(), "YOUR_MEIZU_PUSH_APP_ID");
            XGPushConfig.setMzPushAppKey(com.coach.app.AppContext.getContext(), "YOUR_MEIZU_PUSH_APP_KEY");
            XGPushConfig.setOppoPushAppId(com.coach.app.AppContext.getContext(), "YOUR_OPPO_PUSH_APP_ID");
            XGPushConfig.setOppoPushAppKey(com.coach.app.AppContext.getContext(), "YOUR_OPPO_PUSH_APP_KEY");

            XGPushManager.registerPush(activity, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // Message.obtain reuses a pooled Message; obj carries the token to
                    // handleMessage.
                    Message message = Message.obtain();
                    message.obj = data;
                    handler.sendMessage(message);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    // The failure is answered on handler's thread, as the token is.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.error(String.valueOf(errCode), msg, null);
                        }
                    });
                }
            });
            // Returning here skips the success below, so this call is answered once, from a
            // callback; a Flutter Result must be answered only once.
            return;
        } else if (call.method.equals("checkAppJump")){

            com.coach.app.push.PushUrlDispatcher.getInstance().dispatch("");
        }

        // checkAppJump and any unknown method are answered at once with "".
        result.success("");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the plugin, and
     * replies are sent from there; Flutter expects results on its platform thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Registration data is cast to String, so a non-string value throws ClassCastException
            // here.
            String token = (String) msg.obj;
            result.success(token);
            super.handleMessage(msg);
        }
    };
}
