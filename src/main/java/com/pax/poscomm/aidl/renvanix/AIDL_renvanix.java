/*
 * Exchanges request and response strings with a bound POSLinkBridge AIDL service. write() calls
 * doTrans and stores the reply, and the next read() hands that reply over and then clears it. A
 * HandlerThread with a MyHandler is created by the constructor and again by connect() when needed,
 * and both are torn down by disconnect(). The handler answers an abort message by asking the
 * bridge to abort. A successful service binding is reported to the configured callback with
 * message code -257.
 */
package com.pax.poscomm.aidl.renvanix;

import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.pax.poscomm.aidl.AidlComm;
import com.pax.poscomm.aidl.config.AIDLCfg;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.CommLog;
import com.pax.us.pay.std.ecr.POSLinkBridge;

import java.lang.ref.WeakReference;

@Keep
public class AIDL_renvanix extends AidlComm {

    private MyHandler myHandler;
    private HandlerThread handlerThread;
    private POSLinkBridge aidlBridge;


    /**
     * Message code that MyHandler treats as a request to call abortTrans on the bridge.
     */
    private static final int SEND_ABORT = -259;

    /**
     * Reply from the last doTrans call, kept until read() takes it; null or empty means there is
     * nothing to read.
     */
    private String respJson;

    public AIDL_renvanix(CommCfg commCfg) {
        super(commCfg);
        initHandler();
    }

    private void initHandler() {
        // The null check stops a second thread from starting on reconnect; disconnect() clears the
        // field so that the next connect() builds a new thread.
        if (handlerThread == null) {
            AIDLCfg connParm = (AIDLCfg) commCfg.getConnectCfg();
            handlerThread = new HandlerThread(this.getClass().getSimpleName().concat("_Thread"));
            handlerThread.start();
            // When the handler dispatches a message, it offers it to the config callback first;
            // MyHandler.handleMessage runs only if that callback is absent or returns false.
            myHandler = new MyHandler(this, handlerThread.getLooper(), connParm.getCallback());
        }
    }

    private Message obtainCallback(int what) {
        return Message.obtain(myHandler, what);
    }

    @Override
    public int connect() {
        initHandler();
        return super.connect();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
        // Pending messages are dropped and the handler reference is cleared, so initHandler()
        // builds a new handler on the next connect().
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    
    /**
     * Runs the callback directly on the caller's thread; the message is never queued on the
     * handler thread.
     */
    private void callbackBlock(Message msg) {
        AIDLCfg connParm = (AIDLCfg) commCfg.getConnectCfg();
        Handler.Callback callback = connParm.getCallback();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    private void callbackBlock(int what) {
        callbackBlock(obtainCallback(what));
    }

    @Override
    public void onConnectService(ComponentName className, IBinder service) {
        aidlBridge = POSLinkBridge.Stub.asInterface(service);
        callbackBlock(-257);
    }

    @Override
    public void onDisconnectService(ComponentName className) {
    }

    @Override
    public int write(CommRequest cr) {
        try {
            // The reply string is only stored here; it is handed to the caller by read().
            respJson = aidlBridge.doTrans(cr.getData());
            return 0;
        } catch (RemoteException e) {
            // A remote failure clears isConnected, logs the exception and returns -51.
            isConnected = false;
            CommLog.exceptionLog(e);
            return -51;
        }
    }

    @Override
    public int read(CommResponse cr) {
        // Returns -200 if the reply is missing, empty or already read.
        if (TextUtils.isEmpty(respJson)) {
            return -200;
        }
        // Example: a stored reply "{}" is copied into cr, and read() returns 2.
        cr.setRecvString(respJson);
        // The reply is cleared so that the same reply is never returned twice.
        respJson = null;
        return cr.getRecvString().length();
    }

    
    public static class MyHandler extends Handler {
        /**
         * The weak reference keeps this handler, which lives on its own looper, from holding the
         * comm object alive.
         */
        public final WeakReference owner;
        public MyHandler(AIDL_renvanix commAidl, Looper looper, Callback callback) {
            super(looper, callback);
            owner = new WeakReference(commAidl);
        }

        @Override
        public void handleMessage(Message msg) {
            CommLog.print("handleMsg:" + msg.what);
            AIDL_renvanix commAidl = (AIDL_renvanix) owner.get();
            // If the owner has already been collected, the message is ignored.
            if (commAidl == null) {
                return;
            }
            switch (msg.what) {
                case SEND_ABORT:
                    try {
                        // This runs on the handler thread, which is separate from the thread that
                        // called write().
                        commAidl.aidlBridge.abortTrans();
                    } catch (RemoteException e) {
                        CommLog.exceptionLog(e);
                    }
                    break;
            }
        }
    }
}
