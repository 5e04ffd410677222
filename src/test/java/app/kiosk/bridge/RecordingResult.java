package app.kiosk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** A channel reply that records what it is answered ({"success", value}, {"error", code, message}, {"notImplemented"}). */
public final class RecordingResult implements MethodChannel.Result {
    public final List<Object[]> replies = new ArrayList<>();

    @Override
    public void success(Object result) {
        replies.add(new Object[] {"success", result});
    }

    @Override
    public void error(String code, String message, Object details) {
        replies.add(new Object[] {"error", code, message});
    }

    @Override
    public void notImplemented() {
        replies.add(new Object[] {"notImplemented"});
    }

    /** Runs the main looper until an answer comes (5 s at most). */
    public void await() throws InterruptedException {
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
