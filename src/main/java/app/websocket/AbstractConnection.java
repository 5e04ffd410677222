/*
 * Base class for device connections. Subclasses implement connect, disconnect, initialize and
 * sendData, and report each lifecycle change through setState. setState keeps the current state
 * and, once a MultiTaskHandler has been stored, forwards each real change to the EmvDeviceBridge
 * held in that handler's peer field. run does nothing here.
 */
package app.websocket;

import android.content.Context;
import android.util.Log;

import device.bridge.EmvDeviceBridge;
import app.tasks.MultiTaskHandler;

public abstract class AbstractConnection implements Runnable {
    public Context context;
    /**
     * Stays null until a subclass's initialize sets it; while it is null, setState only updates
     * the state field.
     */
    public MultiTaskHandler callback = null;
    public String address = "";
    public ConnectionState state = ConnectionState.Disconnected;
    public String errorMessage = "";

    public abstract void connect();

    public abstract void disconnect();

    public abstract void initialize(Context context, MultiTaskHandler callback);

    public void setAddress(String device) {
        this.address = device;
    }

    public abstract void sendData(byte[] data);

    public final void setState(ConnectionState state) {
        // Equal states are ignored, so calling setState(Error) twice notifies the bridge only
        // once.
        if (state != this.state) {
            this.state = state;
            if (this.callback != null) {
                try {
                    EmvDeviceBridge bridge = (EmvDeviceBridge) this.callback.peer;
                    try {
                        // On error, hand the connection's error message to the manager first.
                        if (state == ConnectionState.Error) {
                            this.callback.extra = ((AbstractConnection) this.callback.state).errorMessage;
                        }
                        bridge.onDeviceEvent(0, state);
                    } catch (Exception e) {
                        Log.d("b", " OnConnectionStateChanged Exception: " + e.getMessage());
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    @Override
    public void run() {
    }
}
