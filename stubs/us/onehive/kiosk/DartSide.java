// Stand-in for the Dart side of the Flutter app: sends method calls through the stand-in engine's messenger as Flutter
// does, and collects the replies and whatever the platform side sends back. Used by the console and the tests.
package us.onehive.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Plays the Dart side on the stand-in engine: sends method calls as Flutter does and waits for the replies. */
public final class DartSide {
    /** A reply: success value, or error code, message and details, or not implemented. */
    public static final class Reply {
        public final boolean notImplemented;
        public final Object value;
        public final String code;
        public final String message;
        public final Object details;

        Reply(boolean notImplemented, Object value, String code, String message, Object details) {
            this.notImplemented = notImplemented;
            this.value = value;
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public String toString() {
            if (notImplemented) {
                return "not implemented";
            }
            return code == null ? "success: " + value : "error: " + code + ": " + message + (details == null ? "" : " (" + details + ")");
        }
    }

    public final DartExecutor executor;
    /** What the platform side sent to the Dart side (events, calls), as "channel: text". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Set by followRealTime (the console): when the main looper's clock last caught up with real time. */
    private long realTimeMark = -1;

    public DartSide(DartExecutor executor) {
        this.executor = executor;
        executor.setDartReceiver((channel, message, reply) -> {
            received.add(channel + ": " + describe(channel, message));
            if (reply != null) {
                reply.reply(null);
            }
        });
    }

    /** Flutter's channels whose method codec is JSON; the others use the standard codec. */
    private static MethodCodec codecOf(String channel) {
        return channel.equals("flutter/scribe") ? JSONMethodCodec.INSTANCE : StandardMethodCodec.INSTANCE;
    }

    private static String describe(String channel, ByteBuffer message) {
        if (message == null) {
            return "end of stream";
        }
        if (channel.equals("flutter/keyevent")) {
            return "message " + JSONMessageCodec.INSTANCE.decodeMessage(message.duplicate());
        }
        if (channel.equals("flutter/keydata")) {
            StringBuilder bytes = new StringBuilder("bytes");
            for (ByteBuffer copy = message.duplicate(); copy.hasRemaining(); ) {
                bytes.append(String.format(" %02x", copy.get()));
            }
            return bytes.toString();
        }
        ByteBuffer copy = message.duplicate();
        try {
            return "event " + StandardMethodCodec.INSTANCE.decodeEnvelope(copy);
        } catch (FlutterException e) {
            return "error event " + e.code + ": " + e.getMessage();
        } catch (RuntimeException e) {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
            return "call " + call.method + " " + call.arguments;
        }
    }

    /** Sends the call and runs the main looper until a reply comes or the timeout passes (null then). */
    public Reply call(String channel, String method, Object arguments, long timeoutMillis) {
        return await(send(channel, method, arguments), timeoutMillis);
    }

    /** Sends the call; its reply lands in the returned reference whenever it comes. */
    public AtomicReference<Reply> send(String channel, String method, Object arguments) {
        AtomicReference<Reply> result = new AtomicReference<>();
        MethodCodec codec = codecOf(channel);
        ByteBuffer message = codec.encodeMethodCall(new MethodCall(method, arguments));
        executor.handleMessageFromDart(channel, message, reply -> {
            if (reply == null) {
                result.set(new Reply(true, null, null, null, null));
                return;
            }
            try {
                result.set(new Reply(false, codec.decodeEnvelope(reply), null, null, null));
            } catch (FlutterException e) {
                result.set(new Reply(false, null, e.code, e.getMessage(), e.details));
            }
        });
        return result;
    }

    public Reply await(AtomicReference<Reply> result, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idle();
            if (result.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                // Android's clock runs while the Dart side waits, so what the app posts for later comes (idle
                // advances it already where it follows real time).
                if (realTimeMark < 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
            }
        }
        idle();
        return result.get();
    }

    /** From now on idle also advances the main looper's clock as real time passes, so delayed work runs. */
    public void followRealTime() {
        realTimeMark = System.currentTimeMillis();
    }

    public void idle() {
        if (realTimeMark >= 0) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - realTimeMark)));
            realTimeMark = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
