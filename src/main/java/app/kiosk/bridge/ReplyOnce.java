package app.kiosk.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.MethodChannel;

import us.onehive.kiosk.MainActivity;

// Forwards only the first reply to the delegate and drops itself from the pending set.
public final class ReplyOnce implements MethodChannel.Result {
    public final MainActivity activity;
    public final MethodChannel.Result delegate;
    /**
     * compareAndSet lets exactly one of success, notImplemented or error reach the delegate, even
     * across threads. Later calls are only logged.
     */
    public final AtomicBoolean replied = new AtomicBoolean(false);

    public ReplyOnce(MainActivity activity, MethodChannel.Result delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override public final void success(Object d) {
        if (!replied.compareAndSet(false, true)) { android.util.Log.w("SingleReply", "duplicate success ignored"); return; }
        // The reply leaves pendingReplies before the delegate runs, so it is gone even if the
        // delegate throws.
        this.activity.pendingReplies.remove(this);
        // Delegate failures are logged and not rethrown, so callers can't get an exception back
        // from replying.
        try { delegate.success(d); }
        catch (Throwable t) { android.util.Log.w(this.activity.logTag, "SingleReply.success failed: " + t.getMessage()); }
    }

    @Override public final void notImplemented() {
        if (!replied.compareAndSet(false, true)) { android.util.Log.w("SingleReply", "duplicate notImplemented ignored"); return; }
        this.activity.pendingReplies.remove(this);
        try { delegate.notImplemented(); }
        catch (Throwable t) { android.util.Log.w(this.activity.logTag, "SingleReply.notImplemented failed: " + t.getMessage()); }
    }

    @Override public final void error(String code, String message, Object details) {
        if (!replied.compareAndSet(false, true)) { android.util.Log.w("SingleReply", "duplicate error ignored: " + code + " " + message); return; }
        this.activity.pendingReplies.remove(this);
        try { delegate.error(code, message, details); }
        catch (Throwable t) { android.util.Log.w(this.activity.logTag, "SingleReply.error failed: " + t.getMessage()); }
    }
}
