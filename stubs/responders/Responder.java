// Stand-in for R8-merged Flutter pieces: Responder(messenger) is the key event channel ("flutter/keyevent": the
// event's fields out as JSON, {handled} back, read by app.support.PluginMethodHandler.reply); Responder(owner, kind)
// with kind 5 is the accessibility channel's message handler, which has no accessibility handler here and so answers
// null; other kinds only keep their owner.
package responders;

import android.view.KeyEvent;
import app.support.PluginMethodHandler;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import java.util.HashMap;
import java.util.Map;
import keyboard.ResponseCallback;

public final class Responder implements BasicMessageChannel.MessageHandler<Object> {
    public final int kind;
    public final Object owner;

    public Responder(BinaryMessenger messenger) {
        this(messenger, 0);
    }

    public Responder(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void sendKeyEvent(KeyEvent event, ResponseCallback callback) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("flags", event.getFlags());
        message.put("plainCodePoint", event.getUnicodeChar(0));
        message.put("codePoint", event.getUnicodeChar());
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        if (event.getUnicodeChar() != 0) {
            message.put("character", new String(Character.toChars(event.getUnicodeChar())));
        }
        message.put("source", event.getSource());
        message.put("deviceId", event.getDeviceId());
        message.put("repeatCount", event.getRepeatCount());
        new BasicMessageChannel<Object>((BinaryMessenger) owner, "flutter/keyevent", JSONMessageCodec.INSTANCE)
                .send(message, new PluginMethodHandler(new PluginMethodHandler(callback, 0), 0));
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(null);
    }
}
