/*
 * Bind callback for DravaTecCommunicator: on connect it sets bound, links the communicator's death
 * recipient to the binder and reports success to the stored startListener; on disconnect it clears
 * bound.
 */
package com.pax.renvanix.dravatec;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class DravaTecServiceConnection implements ServiceConnection {

    public final DravaTecCommunicator communicator;

    public DravaTecServiceConnection(DravaTecCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        DravaTecCommunicator communicator = this.communicator;
        try {
            // bound is set before linkToDeath, so it stays true even if linking throws
            // RemoteException, in which case onSuccess is skipped.
            communicator.bound = true;
            ((IBinder) binder).linkToDeath(communicator.deathRecipient, 0);
            communicator.startListener.onSuccess();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        communicator.bound = false;
    }
}
