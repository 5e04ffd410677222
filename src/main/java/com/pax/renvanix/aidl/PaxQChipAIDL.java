/*
 * Keeps one binding to the card-detect service and forwards start and stop requests to it. connect
 * finds the payment app, drops any earlier binding and binds again, handing this object and the
 * caller's callback to a QChipServiceConnection. doQchip and stopQChip work only while bridge is
 * set. disconnect unbinds and clears bridge and connected, and when nothing is bound it only
 * clears those fields.
 */
package com.pax.renvanix.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.pax.poslink.aidl.QChipServiceConnection;
import com.pax.renvanix.util.AndroidUtil;
import com.pax.renvanix.util.LogStaticWrapper;
import com.pax.us.pay.std.ecr.QChipBridge;
import com.pax.us.pay.std.ecr.QChipListener;

import java.util.List;

/**
 * Binding to the payment app's card-detect (QChip) service, found as the installed package whose
 * name starts with "com.pax.us.pay.std" or "com.pax.us.pay.native".
 */
public class PaxQChipAIDL {
    public static final String ACTION = "com.pax.us.pay.std.ecr.QChipBridge";
    /**
     * The shared object that getInstance creates on its first call and returns on every later
     * call.
     */
    private static PaxQChipAIDL instance;

    public final Context context;
    /**
     * bridge and connected are volatile, so threads that read them without the lock still see the
     * latest values; connect skips rebinding only when both are set, and disconnect clears both.
     */
    public volatile QChipBridge bridge;
    public volatile boolean connected;
    /**
     * Non-null from a successful bindService until disconnect unbinds it; it is also reset to null
     * when bindService refuses.
     */
    public QChipServiceConnection serviceConnection;

    public interface ConnectCallback {
        void onConnect();

        void onError(String errorMsg);

        void onDisconnect(boolean byServer);
    }

    public PaxQChipAIDL(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two first calls cannot create two instances. The application context is kept
     * when there is one, so the shared object does not hold on to an activity; the context passed
     * on later calls is ignored.
     */
    public static synchronized PaxQChipAIDL getInstance(Context context) {
        if (instance == null) {
            instance = new PaxQChipAIDL(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Binds the service; the callback hears onConnect once it is bound, onError when it cannot be.
     */
    public synchronized void connect(ConnectCallback callback) {
        // Already bound, so success is reported at once without a new lookup or bind.
        if (connected && bridge != null) {
            callback.onConnect();
            return;
        }
        // The std matches are listed before the native ones, so apps.get(0) picks a std package
        // whenever one is installed.
        List<String> apps = AndroidUtil.lookForApps(context, "com.pax.us.pay.std");
        apps.addAll(AndroidUtil.lookForApps(context, "com.pax.us.pay.native"));
        if (apps.isEmpty()) {
            callback.onError(IAIDLConnection.ERROR_NOT_FOUND);
            return;
        }
        // Releases any binding left from an earlier attempt, so only one binding is held at a
        // time.
        disconnect();
        Intent intent = new Intent(ACTION).setPackage(apps.get(0));
        serviceConnection = new QChipServiceConnection(this, callback);
        // false means the system would not bind at all; the new connection is dropped and the
        // caller hears ERROR_CONNECT. On true, the outcome arrives later through
        // serviceConnection.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            callback.onError(IAIDLConnection.ERROR_CONNECT);
        }
    }

    /**
     * Starts card detection in the given mode; the result comes to listener. null when no service
     * is bound, ERROR_REMOTE when the call failed.
     */
    public String doQchip(byte mode, QChipListener listener) {
        // The volatile field is read once, so a disconnect on another thread between the null
        // check and the call cannot make the reference null.
        QChipBridge b = bridge;
        if (b == null) {
            return null;
        }
        try {
            return b.doQchip(mode, listener);
        } catch (RemoteException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return IAIDLConnection.ERROR_REMOTE;
        }
    }

    /**
     * Does nothing when no service is bound; a remote failure is only logged and never reaches the
     * caller.
     */
    public void stopQChip() {
        QChipBridge b = bridge;
        if (b == null) {
            return;
        }
        try {
            b.stopQchip();
        } catch (RemoteException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * Locked together with connect. unbindService throws IllegalArgumentException when the
     * connection is not registered; that is logged, and the fields are cleared anyway.
     */
    public synchronized void disconnect() {
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
            serviceConnection = null;
        }
        bridge = null;
        connected = false;
    }
}
