/*
 * Binds to another app's service as a BaseConnection. connect asks the AIDLCfg context to bind an
 * intent built from the configured action and package. The binder arrives later in
 * onServiceConnected, which sets isConnected before calling the subclass hook. disconnect unbinds
 * and clears both fields, ready reports isConnected, and reset does nothing.
 */
package com.pax.poscomm.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pax.poscomm.aidl.config.AIDLCfg;
import com.pax.poscomm.base.connection.BaseConnection;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.utils.CommLog;

/**
 * A link to a service of another app: connect binds the service the AIDLCfg names; the subclass
 * is told when it is bound and unbound. Binding completes later, on the main thread.
 */
public abstract class AidlComm extends BaseConnection {
    /**
     * Written by the service callbacks and read by ready from other threads; volatile makes the
     * write visible there.
     */
    public volatile boolean isConnected;
    private ServiceConnection serviceConnection;

    public AidlComm(CommCfg commCfg) {
        super(commCfg);
    }

    /**
     * 0 when the bind request was accepted, -1 when the service cannot be bound.
     */
    @Override
    public int connect() {
        // A non-null serviceConnection means a bind is pending or held, so a repeated connect
        // returns 0 without binding twice.
        if (isConnected || serviceConnection != null) {
            return 0;
        }
        AIDLCfg cfg = (AIDLCfg) commCfg.getConnectCfg();
        Context context = cfg.getContext();
        // setPackage limits the intent to the one app that provides the service.
        Intent intent = new Intent(cfg.getAction()).setPackage(cfg.getPackageName());
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isConnected = true;
                onConnectService(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // serviceConnection is kept here, so the binding stays registered and connect will
                // not rebind.
                isConnected = false;
                onDisconnectService(name);
            }
        };
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Clearing the field after a refused bind lets a later connect try again.
            serviceConnection = null;
            return -1;
        }
        // A return of 0 means only that the request was accepted; ready stays false until
        // onServiceConnected runs.
        return 0;
    }

    @Override
    public void disconnect() {
        if (serviceConnection != null) {
            try {
                ((AIDLCfg) commCfg.getConnectCfg()).getContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection it does not know;
                // it is logged and cleanup continues.
                CommLog.exceptionLog(e);
            }
            serviceConnection = null;
        }
        // Reset even when nothing was bound, so ready is false after any disconnect.
        isConnected = false;
    }

    @Override
    public boolean ready() {
        return isConnected;
    }

    @Override
    public void reset() {
    }

    public abstract void onConnectService(ComponentName className, IBinder service);

    public abstract void onDisconnectService(ComponentName className);
}
