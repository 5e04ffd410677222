/*
 * Binder ServiceConnection that fills in a PaxQChipAIDL owner's bridge and connected flag when the
 * service binds, then reports the connect or disconnect to the owner's callback.
 */
package com.pax.poslink.aidl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pax.renvanix.aidl.PaxQChipAIDL;
import com.pax.renvanix.util.LogStaticWrapper;
import com.pax.us.pay.std.ecr.QChipBridge;

/**
 * ServiceConnection
 */
public final class QChipServiceConnection implements ServiceConnection
{

    public final PaxQChipAIDL owner;
    public final PaxQChipAIDL.ConnectCallback connectCallback;

    public QChipServiceConnection(PaxQChipAIDL owner, PaxQChipAIDL.ConnectCallback connectCallback)
    {
        this.owner = owner;
        this.connectCallback = connectCallback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        LogStaticWrapper.getLog().d("AIDL:onServiceConnected");
        // The bridge and flag are set before onConnect, so the callback can use the owner at once.
        this.owner.bridge = QChipBridge.Stub.asInterface(service);
        this.owner.connected = true;
        connectCallback.onConnect();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        LogStaticWrapper.getLog().d("AIDL:onServiceDisconnected");
        // The callback receives the connected flag before owner.disconnect runs, so it sees the
        // state prior to teardown.
        this.connectCallback.onDisconnect(this.owner.connected);
        this.owner.disconnect();
    }
}
