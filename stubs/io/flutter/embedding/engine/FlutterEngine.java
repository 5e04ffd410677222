// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): runs no Dart code; it holds the
// messenger (DartExecutor) on which the app registers its channels, and starts the engine's own system channels
// whose handlers are in this project (app.plugin.PluginHandler: "flutter/system", mouse cursor, platform views,
// process text, scribe, sensitive content, spell check; app.locale.LocaleUpdater: localization), sending the device's
// locales as the engine does at start; the FlutterView sets the handlers that belong to a view. It holds the engine's
// side of platform views and process text, and the plug-ins that GeneratedPluginRegistrant adds.
package io.flutter.embedding.engine;

import android.content.Context;
import app.locale.LocaleUpdater;
import app.plugin.PluginHandler;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.embedding.engine.systemchannels.ProcessTextChannel;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.text.ProcessTextPlugin;
import response.ResponseWriter;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    public final FlutterJNI flutterJNI = new FlutterJNI();
    private final PluginRegistry plugins;
    /** The channels whose handler (target) a view sets, by the PluginHandler kind that answers them. */
    public final ResponseWriter mouseCursorChannel = systemChannel("flutter/mousecursor", StandardMethodCodec.INSTANCE, 9);
    public final ResponseWriter scribeChannel = systemChannel("flutter/scribe", JSONMethodCodec.INSTANCE, 12);
    public final ResponseWriter sensitiveContentChannel = systemChannel("flutter/sensitivecontent", StandardMethodCodec.INSTANCE, 13);
    public final ResponseWriter spellCheckChannel = systemChannel("flutter/spellcheck", StandardMethodCodec.INSTANCE, 14);
    public final PlatformViewsController platformViewsController = new PlatformViewsController(new PlatformViewsChannel(dartExecutor));

    public FlutterEngine(Context context) {
        this.context = context;
        this.plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
        new PluginHandler(dartExecutor);
        new LocaleUpdater(context, new LocalizationChannel(dartExecutor)).updateLocales(context.getResources().getConfiguration());
        plugins.add(new ProcessTextPlugin(new ProcessTextChannel(dartExecutor), context.getPackageManager()));
    }

    private ResponseWriter systemChannel(String name, MethodCodec codec, int kind) {
        ResponseWriter channel = new ResponseWriter(null, kind);
        new MethodChannel(dartExecutor, name, codec).setMethodCallHandler(new PluginHandler(channel, kind));
        return channel;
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
