// Stand-in for the Flutter engine's DartExecutor (io.flutter.embedding.engine.dart): the engine's messenger.
// Platform-side handlers register here by channel name; the Dart side is whoever sets a DartReceiver (the console or a
// test) and delivers its messages through handleMessageFromDart. What the platform sends before the Dart side listens
// waits in a buffer of one message a channel, as Flutter's channel buffers keep it (a newer message drops the older,
// whose reply is then null), and is delivered when the receiver is set.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartReceiver dartReceiver;
    private final Map<String, Object[]> buffered = new LinkedHashMap<>();

    /** The Dart side: receives what the platform side sends on a channel. */
    public interface DartReceiver {
        void receive(String channel, ByteBuffer message, BinaryReply reply);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartReceiver(DartReceiver receiver) {
        ArrayList<Object[]> early;
        synchronized (buffered) {
            dartReceiver = receiver;
            early = new ArrayList<>(buffered.values());
            buffered.clear();
        }
        for (Object[] sent : early) {
            receiver.receive((String) sent[0], (ByteBuffer) sent[1], (BinaryReply) sent[2]);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (message != null) {
            message.flip();
        }
        DartReceiver receiver;
        Object[] dropped;
        synchronized (buffered) {
            receiver = dartReceiver;
            dropped = receiver == null ? buffered.put(channel, new Object[] {channel, message, callback}) : null;
        }
        if (receiver != null) {
            receiver.receive(channel, message, callback);
        } else if (dropped != null && dropped[2] != null) {
            ((BinaryReply) dropped[2]).reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a message of the Dart side to the handler registered for the channel; none replies null. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        if (message != null) {
            message.flip();
        }
        handler.onMessage(message, reply == null ? null : answer -> {
            if (answer != null) {
                answer.flip();
            }
            reply.reply(answer);
        });
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }
}
