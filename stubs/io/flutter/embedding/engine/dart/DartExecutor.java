// Stand-in for the Flutter engine's DartExecutor (io.flutter.embedding.engine.dart): the engine's messenger.
// Platform-side handlers register here by channel name; the Dart side is whoever sets a DartReceiver (the console or a
// test) and delivers its messages through handleMessageFromDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartReceiver dartReceiver;

    /** The Dart side: receives what the platform side sends on a channel. */
    public interface DartReceiver {
        void receive(String channel, ByteBuffer message, BinaryReply reply);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartReceiver(DartReceiver receiver) {
        dartReceiver = receiver;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartReceiver receiver = dartReceiver;
        if (message != null) {
            message.flip();
        }
        if (receiver != null) {
            receiver.receive(channel, message, callback);
        } else if (callback != null) {
            callback.reply(null);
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
