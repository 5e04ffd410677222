package app.ppscra;

import android.content.Context;
import android.util.Log;

import app.bluetooth.RenvaNixHelper;

/**
 * A link to a PPSCRA reader. States: 2 disconnected, 3 connecting, 4 connected, 5 disconnecting.
 * What the reader sends goes to the device (GattDevice) that drives the link.
 */
public abstract class PpscraConnection implements Runnable {
    public Context context;
    public String address = "";
    public int state = 2;
    public GattDevice device;

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean sendData(byte[] data);

    @Override
    public void run() {
    }

    public final void close() {
        disconnect();
    }

    public void setState(int newState) {
        this.state = newState;
        Log.i("c", "PPSCRA link state=" + RenvaNixHelper.connectionStateLabel(newState));
        GattDevice owner = this.device;
        if (owner != null) {
            owner.onLinkState(newState);
        }
    }

    public final void receive(byte[] data) {
        GattDevice owner = this.device;
        if (owner != null && data != null && data.length > 0) {
            owner.onData(data);
        }
    }
}
