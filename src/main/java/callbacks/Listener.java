package callbacks;

import app.transaction.PaymentCallback;

/**
 * A background job for PluginHandler.scheduleTask: TaskRunner kind 14 calls run() on the scheduler
 * thread, then kind 13 calls onComplete() on the main looper, which hands the outcome to callback.
 */
public abstract class Listener {

    public PaymentCallback callback;

    public abstract void run();

    public abstract void onComplete();
}
