// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): runs no Dart code; it holds the
// messenger (DartExecutor) on which the app registers its channels, and starts the engine's own system channels
// whose handlers are in this project (keyboard state, "flutter/system" and localization, in app.plugin.PluginHandler
// and app.locale.LocaleUpdater), sending the device's locales as the engine does at start; and holds the plug-ins that
// GeneratedPluginRegistrant adds.
package io.flutter.embedding.engine;

import android.content.Context;
import app.locale.LocaleUpdater;
import app.plugin.PluginHandler;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    public final FlutterJNI flutterJNI = new FlutterJNI();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.context = context;
        this.plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
        new PluginHandler((BinaryMessenger) dartExecutor);
        new PluginHandler(dartExecutor);
        new LocaleUpdater(context, new LocalizationChannel(dartExecutor)).updateLocales(context.getResources().getConfiguration());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public Context getContext() {
        return context;
    }
}
