// Stand-in for the Dart side of the Flutter app: sends method calls through the stand-in engine's messenger as Flutter
// does, and collects the replies and whatever the platform side sends back. Used by the console and the tests.
package us.onehive.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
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

    public DartSide(DartExecutor executor) {
        this.executor = executor;
        executor.setDartReceiver((channel, message, reply) -> {
            received.add(channel + ": " + describe(message));
            if (reply != null) {
                reply.reply(null);
            }
        });
    }

    private static String describe(ByteBuffer message) {
        if (message == null) {
            return "end of stream";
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
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        executor.handleMessageFromDart(channel, message, reply -> {
            if (reply == null) {
                result.set(new Reply(true, null, null, null, null));
                return;
            }
            try {
                result.set(new Reply(false, StandardMethodCodec.INSTANCE.decodeEnvelope(reply), null, null, null));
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
                // Android's clock runs while the Dart side waits, so what the app posts for later comes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
        idle();
        return result.get();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
