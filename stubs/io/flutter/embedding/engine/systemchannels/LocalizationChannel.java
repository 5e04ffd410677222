// Stand-in for Flutter's LocalizationChannel (io.flutter.embedding.engine.systemchannels): the "flutter/localization"
// method channel (slot) on which the platform sends its locales, and the handler (listener) that answers the Dart
// side's string-resource requests ("Localization.getStringResource" {key, locale}) through the app's
// PluginHandler.getLocalizedString.
package io.flutter.embedding.engine.systemchannels;

import app.plugin.PluginHandler;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;

public class LocalizationChannel {
    public final MethodChannel slot;
    public Object listener;

    public LocalizationChannel(BinaryMessenger messenger) {
        this.slot = new MethodChannel(messenger, "flutter/localization", StandardMethodCodec.INSTANCE);
        slot.setMethodCallHandler((call, result) -> {
            if (!"Localization.getStringResource".equals(call.method) || listener == null) {
                result.notImplemented();
                return;
            }
            Map<?, ?> arguments = (Map<?, ?>) call.arguments;
            result.success(((PluginHandler) listener).getLocalizedString((String) arguments.get("key"),
                    (String) arguments.get("locale")));
        });
    }
}
