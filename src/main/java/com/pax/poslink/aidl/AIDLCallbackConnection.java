/*
 * Binds to the payment app's ECR service and sends each request through the bound POSLinkBridge,
 * while a Messenger backed by its own HandlerThread receives the service's messages. connect must
 * come first: it binds and waits on connectCondition until onServiceConnected stores the bridge.
 * doCommunication works only while bridge is set, and disconnect unbinds and stops the callback
 * thread. bridge and connectResponse are volatile because the binding callbacks write them on a
 * thread other than the one waiting in connect.
 */
package com.pax.poslink.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.pax.renvanix.aidl.IAIDLConnection;
import com.pax.renvanix.util.LogStaticWrapper;
import com.pax.us.pay.std.ecr.POSLinkBridge;

import java.lang.ref.WeakReference;

/**
 * Link to the payment app's ECR service in package pkg. Requests go through the bound
 * POSLinkBridge; the service's own messages (events, forwards, notifications, failures, settings)
 * come to messenger, handled by AIDLCallbackHandler on its own thread.
 */
public class AIDLCallbackConnection implements IAIDLConnection {
    public static final String ACTION = "com.pax.us.pay.std.ecr.POSLinkBridge";
    public static final String EXTRA_MESSENGER = "MESSENGER";

    // whether the service handles the touch-area (support_area) steps; set by its settings message
    public static volatile boolean supportArea;

    public final Context context;
    public final ConnectParam connectParam;
    public final String pkg;
    public final AIDLCallback callback;
    public final ConditionVariable connectCondition = new ConditionVariable();
    public final Messenger messenger;
    public volatile String connectResponse;
    public volatile int dravaTecVersion;
    public volatile POSLinkBridge bridge;
    private HandlerThread handlerThread;
    private ServiceConnection serviceConnection;

    /**
     * Extras sent with the bind request.
     */
    public static class ConnectParam {
        public final Bundle extras = new Bundle();
    }

    public interface AIDLCallback {
        void onForward(String json);

        void onNotify(String json);

        void onFail(String json);

        void onEvent(String json, MessageSender sender);
    }

    /**
     * Where an event's answer goes, and the service version it was sent by.
     */
    public static class MessageSender {
        public final Messenger messenger;
        public final int version;

        public MessageSender(Messenger messenger, int version) {
            this.messenger = messenger;
            this.version = version;
        }
    }

    public AIDLCallbackConnection(Context context, ConnectParam connectParam, String pkg, AIDLCallback callback) {
        this.context = context;
        this.connectParam = connectParam;
        this.pkg = pkg;
        this.callback = callback;
        handlerThread = new HandlerThread("aidl-callback");
        handlerThread.start();
        AIDLCallbackHandler handler = new AIDLCallbackHandler(handlerThread.getLooper());
        // The handler holds this connection only weakly, so the looper thread does not keep it
        // alive.
        handler.connectionRef = new WeakReference<>(this);
        this.messenger = new Messenger(handler);
    }

    @Override
    public String connect(int timeoutMs) {
        // If already bound, nothing is done; onServiceDisconnected clears bridge, so a lost
        // service is bound again here.
        if (bridge != null) {
            return SUCC;
        }
        if (pkg == null || pkg.isEmpty()) {
            return ERROR_NOT_FOUND;
        }
        // Reset before binding, so a signal left over from an earlier connect cannot end this wait
        // early.
        connectCondition.close();
        connectResponse = null;
        Intent intent = new Intent(ACTION).setPackage(pkg);
        if (connectParam != null) {
            intent.putExtras(connectParam.extras);
        }
        // Put after the extras, so this messenger replaces any MESSENGER value the extras carried.
        intent.putExtra(EXTRA_MESSENGER, messenger);
        // Drops a previous binding, such as one whose service disconnected, before registering a
        // new one.
        unbind();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bridge = POSLinkBridge.Stub.asInterface(service);
                connectResponse = SUCC;
                connectCondition.open();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bridge = null;
            }
        };
        // bindService returns false when no matching service in pkg can be bound; the connection
        // is then dropped, so unbind will not try to unregister it.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            return ERROR_CONNECT;
        }
        // Android runs onServiceConnected on the main thread, so connect must be called from
        // another thread, or this wait times out.
        if (!connectCondition.block(timeoutMs)) {
            return ERROR_TIMEOUT;
        }
        return connectResponse == null ? ERROR_CONNECT : connectResponse;
    }

    @Override
    public String doCommunication(String request) {
        // Reads the volatile bridge once, so a concurrent disconnect cannot null it between the
        // check and the call.
        POSLinkBridge b = bridge;
        if (b == null) {
            return ERROR_NOT_CONNECTED;
        }
        try {
            String reply = b.doTrans(request);
            // A null reply from the service becomes an empty string.
            return reply == null ? "" : reply;
        } catch (RemoteException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return ERROR_REMOTE;
        }
    }

    @Override
    public void disconnect() {
        unbind();
        bridge = null;
        if (handlerThread != null) {
            // Lets messages already queued finish before the callback thread stops.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /** Unbinds the service connection, if there is one. */
    private void unbind() {
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
            serviceConnection = null;
        }
    }
}
