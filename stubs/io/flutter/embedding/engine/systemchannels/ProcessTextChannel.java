// Stand-in for Flutter's ProcessTextChannel (io.flutter.embedding.engine.systemchannels): the "flutter/processtext"
// method channel, whose calls the app's PluginHandler (kind 11) hands to the ProcessTextMethodHandler set here.
package io.flutter.embedding.engine.systemchannels;

import app.plugin.PluginHandler;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.Map;

public class ProcessTextChannel {
    public ProcessTextMethodHandler processTextMethodHandler;

    public ProcessTextChannel(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/processtext", StandardMethodCodec.INSTANCE)
                .setMethodCallHandler(new PluginHandler(this, 11));
    }

    public void setMethodHandler(ProcessTextMethodHandler handler) {
        this.processTextMethodHandler = handler;
    }

    public interface ProcessTextMethodHandler {
        /** Action id to label of the text-processing activities on the device. */
        Map<String, String> queryTextActions();

        void processTextAction(String id, String text, boolean readOnly, MethodChannel.Result result);
    }
}
