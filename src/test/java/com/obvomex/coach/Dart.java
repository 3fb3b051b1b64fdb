/*
 * Helpers that play the Dart side in tests: they start MainActivity, reach its engine's messenger,
 * and call methods or listen for events on it. Reply and Events only record what the plugins send
 * back, for tests to assert.
 */
package com.obvomex.coach;

import android.content.Intent;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays the Dart side over the Flutter stand-in's messenger. */
public class Dart {

    /**
     * done turns true on any of the three answers, so it tells an answered call from a pending
     * one; an error keeps only its code.
     */
    public static class Reply implements MethodChannel.Result {
        public Object value;
        public String errorCode;
        public boolean notImplemented;
        public boolean done;

        @Override public void success(Object result) { value = result; done = true; }

        @Override public void error(String code, String message, Object details) { errorCode = code; done = true; }

        @Override public void notImplemented() { notImplemented = true; done = true; }
    }

    public static class Events implements EventChannel.EventSink {
        public final List<Object> events = new ArrayList<>();

        @Override public void success(Object event) { events.add(event); }
    }

    public static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static BinaryMessenger messenger(FlutterFragmentActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    public static Reply call(BinaryMessenger messenger, String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        // The reply is returned at once and filled in whenever the handler answers, which may be
        // after this returns.
        messenger.callMethod(channel, method, arguments, reply);
        return reply;
    }
}
