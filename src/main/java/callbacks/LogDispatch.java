package callbacks;

import app.syvivia.SyviViaBridge;
import io.flutter.plugin.common.EventChannel;
import java.util.HashMap;

/**
 * Sends one reader event to Flutter on the UI thread: {"type": tag, "data": message} on the event
 * sink the bridge holds while Flutter listens.
 */
public final class LogDispatch implements Runnable {
    public final String tag;
    public final SyviViaBridge bridge;
    public final String message;

    public LogDispatch(String tag, SyviViaBridge bridge, String message) {
        this.tag = tag;
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        EventChannel.EventSink sink = (EventChannel.EventSink) this.bridge.tertiary;
        // The stream may have been cancelled since the event was posted.
        if (sink == null) {
            return;
        }
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", this.tag);
        event.put("data", this.message);
        sink.success(event);
    }
}
