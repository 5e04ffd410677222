// Stand-in for Flutter's LocalizationChannel (io.flutter.embedding.engine.systemchannels): the "flutter/localization"
// method channel (slot) on which the platform sends its locales, and the handler (listener) that answers the Dart
// side's string-resource requests.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.MethodChannel;

public class LocalizationChannel {
    public final MethodChannel slot;
    public Object listener;

    public LocalizationChannel(BinaryMessenger messenger) {
        this.slot = new MethodChannel(messenger, "flutter/localization", StandardMethodCodec.INSTANCE);
    }
}
