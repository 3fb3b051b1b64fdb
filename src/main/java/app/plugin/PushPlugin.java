package app.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import d.a.d.b.i.a_2;
import d.a.e.a.i_2;
import d.a.e.a.j_2;

/**
 * FlutterMethodCall methodCall handler
 * 添加推送
 */
public class PushPlugin implements a_2, j_2.c_2, d.a.d.b.i.c.a_2 {

    /**
     * Kept so the token from the asynchronous registerPush callback can be sent back later through
     * handler.
     */
    private j_2.d_2 result;
    private j_2 channel;
    /**
     * Set on attach and cleared on detach; registerPush and enableDebug receive whatever value it
     * holds at call time.
     */
    private Activity activity = null;

    @Override
    public void b(a_2.b_2 binding) {

        channel = new j_2(binding.b(), "push_url_plugin");
        channel.e(this);
    }

    @Override
    public void f(a_2.b_2 binding) {

        channel.e(null);
    }

    @Override
    public void a(d.a.d.b.i.c.c_2 binding) {

        // Stored for getDeviceToken, which passes it to XGPushConfig and XGPushManager.
        activity = binding.e();
    }

    @Override
    public void e(d.a.d.b.i.c.c_2 binding) {

    }

    @Override
    public void h() {

    }

    @Override
    public void c() {

        // Cleared so this plugin holds no reference to a finished Activity.
        activity = null;
    }

    @Override
    public void i(i_2 call, j_2.d_2 result) {

        // A null call or an empty method name is answered at once with an empty string, so the
        // caller never waits.
        if (call == null || TextUtils.isEmpty(call.a)) {

            result.a("");
            return;
        }

        if (call.a.equals("getDeviceToken")) {

            // Overwritten on each getDeviceToken call; the token goes to the most recent caller.
            this.result = result;

            XGPushConfig.enableDebug(activity, true);
            XGPushConfig.enableOtherPush(app.client.core.AppContext.getContext(), true);
            XGPushConfig.setMiPushAppId(app.client.core.AppContext.getContext(), "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(app.client.core.AppContext.getContext(), "YOUR_MIPUSH_APP_KEY");
            XGPushConfig.setMzPushAppId(app.client.core.AppContext.getContext(), "YOUR_MEIZU_PUSH_APP_ID");
            XGPushConfig.setMzPushAppKey(app.client.core.AppContext.getContext(), "YOUR_MEIZU_PUSH_APP_KEY");
            XGPushConfig.setOppoPushAppId(app.client.core.AppContext.getContext(), "YOUR_OPPO_PUSH_APP_ID");
            XGPushConfig.setOppoPushAppKey(app.client.core.AppContext.getContext(), "YOUR_OPPO_PUSH_APP_KEY");

            // The token arrives in onSuccess and is handed to handler, which replies on the
            // handler's thread.
            XGPushManager.registerPush(activity, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    String telToken = "注册成功，设备token为：" + data;
                    Message message = Message.obtain();
                    message.obj = data;
                    handler.sendMessage(message);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    String telToken = "注册失败，错误码：" + errCode + ",错误信息：" + msg;
                }
            });
            // Returning here keeps the reply at the end from answering this call a second time
            // with an empty string.
            return;
        } else if (call.a.equals("checkAppJump")){

            app.client.core.push.PushUrlDispatcher.getInstance().dispatch("");
        }

        // checkAppJump and any unknown method name are answered with an empty string.
        result.a("");
    }

    /**
     * Created without a Looper, so messages run on the thread that constructed this plugin.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be the String token posted from onSuccess.
            String token = (String) msg.obj;
            result.a(token);
            super.handleMessage(msg);
        }
    };
}
