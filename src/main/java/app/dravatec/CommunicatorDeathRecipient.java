package app.dravatec;

import android.os.IBinder;

import com.pax.renvanix.dravatec.DravaTecCommunicator;

public final class CommunicatorDeathRecipient implements IBinder.DeathRecipient {

    public final DravaTecCommunicator communicator;

    public CommunicatorDeathRecipient(DravaTecCommunicator dravaTecCommunicator) {
        this.communicator = dravaTecCommunicator;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        // Runs when the remote binder dies; marks the stored communicator unbound.
        this.communicator.bound = false;
    }
}
