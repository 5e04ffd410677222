// Stand-in for Flutter's KeyboardManager.PerEventCallbackBuilder.Callback: one responder's answer for one key
// event, handed to the event's tracker.
package keyboard;

public final class ResponseCallback {
    private final ResponseTracker tracker;

    public ResponseCallback(ResponseTracker tracker) {
        this.tracker = tracker;
    }

    public void onKeyEventHandled(boolean handled) {
        tracker.onResponse(handled);
    }
}
