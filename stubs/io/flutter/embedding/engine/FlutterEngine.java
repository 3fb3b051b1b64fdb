// Stand-in for the Flutter embedding's FlutterEngine (not served here): no Dart VM; it holds the
// in-process BinaryMessenger and attaches the plugins added to it to that messenger and to its
// activity.
package io.flutter.embedding.engine;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {

    private final Activity activity;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    /**
     * Takes an Activity, unlike Flutter's engine, which is built from a Context.
     */
    public FlutterEngine(Activity activity) {
        this.activity = activity;
        this.plugins = new Plugins();
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Only detaches the added plugins; Flutter's destroy also shuts down the Dart executor and
     * renderer.
     */
    public void destroy() {
        plugins.removeAll();
    }

    public static class DartExecutor {

        private final BinaryMessenger messenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return messenger;
        }
    }

    public class Plugins {

        private final List<FlutterPlugin> added = new ArrayList<>();
        private final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(
                activity.getApplicationContext(), dartExecutor.getBinaryMessenger());

        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(binding);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
            }
        }

        void removeAll() {
            for (FlutterPlugin plugin : added) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
                plugin.onDetachedFromEngine(binding);
            }
            added.clear();
        }
    }
}
