/*
 * Singleton that keeps its one DravaTecReceiver registered while a listener is set and unregisters
 * it when the listener is cleared. The receiver reads receiverListener from this helper on every
 * broadcast, so setReceiverListener is the single switch for callers.
 */
package com.pax.renvanix.dravatec;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class DravaTecReceiverHelper {

    public interface ReceiverListener {
        void onReceiverFromDravaTec(ReceiverResult result);
    }

    public static DravaTecReceiverHelper instance;
    public Context context;
    public DravaTecReceiver receiver;
    public ReceiverListener receiverListener;

    /**
     * get a singleton
     */
    public static synchronized DravaTecReceiverHelper getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            DravaTecReceiverHelper tempInstance = new DravaTecReceiverHelper();
            tempInstance.context = appContext;
            tempInstance.receiver = new DravaTecReceiver(tempInstance);
            instance = tempInstance;
        }
        return instance;
    }

    public void setReceiverListener(ReceiverListener receiverListener) {
        Context context = this.context;
        // Judged from whether a listener was set before this call.
        boolean registered = this.receiverListener != null;
        this.receiverListener = receiverListener;
        if (receiverListener == null) {
            // Unregistering only after a listener was set avoids the IllegalArgumentException
            // thrown for a receiver that was never registered.
            if (registered) {
                context.unregisterReceiver(receiver);
            }
        } else {
            // A non-null listener replaces the previous one and registers the receiver for this
            // action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pax.broadcast.renvanix");
            // The broadcast comes from the payment app, another package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the export flag is passed explicitly; RECEIVER_EXPORTED lets
                // broadcasts from other packages reach the receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }


}
