// Stand-in for Flutter's KeyboardChannel ("flutter/keyboard"): the messenger it is on and the keyboard manager
// (handler: app.syvivia.SyviViaBridge kind 9) whose pressed keys its getKeyboardState call answers. The call is
// answered by the app's app.plugin.PluginHandler kind 8, which this channel starts with itself as its data.
package io.flutter.embedding.engine.systemchannels;

import app.plugin.PluginHandler;
import app.syvivia.SyviViaBridge;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;
import keyboard.EmbedderResponder;

public final class KeyboardChannel {
    public final BinaryMessenger messenger;
    public Object handler;

    public KeyboardChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
        new PluginHandler(messenger).data = this;
    }

    /** The pressed keys, physical to logical, that the manager's embedder responder (its first) holds. */
    public Map<Long, Long> getKeyboardState() {
        return handler == null ? new HashMap<>() : ((EmbedderResponder) ((Object[]) ((SyviViaBridge) handler).primary)[0]).getPressedState();
    }
}
