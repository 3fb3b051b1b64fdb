package com.coach.app.push;

import android.text.TextUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the latest landing URL and sends it to Dart on the push_url_plugin channel.
 */
public class PushUrlDispatcher {

    private static final PushUrlDispatcher instance = new PushUrlDispatcher();

    private MethodChannel channel;
    private String url;

    public static PushUrlDispatcher getInstance() {
        return instance;
    }

    public void init(BinaryMessenger messenger, String url) {
        channel = new MethodChannel(messenger, "push_url_plugin");
        this.url = url;
    }

    /**
     * A non-empty url replaces the held one; the held one, if any, is then sent to Dart.
     */
    public void dispatch(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        if (channel != null && !TextUtils.isEmpty(this.url)) {
            channel.invokeMethod("push_url", this.url);
        }
    }
}
