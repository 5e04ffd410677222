// Stand-in for R8-merged Flutter pieces: Responder(messenger) is the key event channel ("flutter/keyevent":
// {type, keyCode, character} out, {handled} back); Responder(owner, kind) with kind 5 is the accessibility
// channel's message handler, which has no accessibility handler here and so answers null; other kinds only
// keep their owner.
package responders;

import android.view.KeyEvent;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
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
        message.put("keyCode", event.getKeyCode());
        message.put("character", event.getUnicodeChar());
        new BasicMessageChannel<Object>((BinaryMessenger) owner, "flutter/keyevent", StandardMessageCodec.INSTANCE)
                .send(message, reply -> callback.onKeyEventHandled(reply instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) reply).get("handled"))));
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(null);
    }
}
