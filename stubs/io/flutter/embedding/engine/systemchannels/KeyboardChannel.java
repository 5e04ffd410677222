// Stand-in for Flutter's KeyboardChannel ("flutter/keyboard"): the messenger it is on and the keyboard manager
// that answers it.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;

public final class KeyboardChannel {
    public final BinaryMessenger messenger;
    public Object handler;

    public KeyboardChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
