package app.mtlib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.bluetooth.RenvaNixHelper;

/**
 * A link to a CMF reader at address (a USB device name or a Bluetooth MAC, empty for the first
 * reader found). States: 1 disconnected, 2 connecting, 3 connected, 4 disconnecting.
 * What the reader sends goes to handler as what 2 with the bytes, each state as what 1.
 */
public abstract class ApduSession implements Runnable {
    public String address = "";
    public int state = 1;
    public Context context;
    public Handler handler;

    public abstract void open();

    public abstract void send(byte[] data);

    public abstract void close();

    /** Keeps the state and hands it to the slot's handler as what 1 (arg1 the state). */
    public void setState(int newState) {
        this.state = newState;
        Log.i("k", "CMF session state=" + RenvaNixHelper.connectionStateText(newState));
        Handler target = this.handler;
        if (target != null) {
            target.obtainMessage(1, newState, 0).sendToTarget();
        }
    }

    /** Hands bytes read from the reader to the slot's handler. */
    public final void deliver(byte[] data) {
        Handler target = this.handler;
        if (target != null && data != null && data.length > 0) {
            target.obtainMessage(2, data).sendToTarget();
        }
    }
}
