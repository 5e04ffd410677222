package app.bluetooth;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Base of the SCRA reader links (audio jack, Bluetooth classic, BLE, USB HID). States: 1 disconnected,
 * 2 connecting, 3 connected, 4 disconnecting. owner is the MscraDevice the link feeds.
 */
public abstract class Connection implements Runnable {
    public Context context;
    public int state = 1;
    public String address = "";
    public UUID serviceUuid;
    public MscraDevice owner;

    public abstract void connect();

    public abstract void disconnect();

    public abstract DeviceFeatures createOptions();

    public void setState(int newState) {
        this.state = newState;
        Log.i("k0", "Connection state=" + RenvaNixHelper.connectionStateText(newState));
        MscraDevice device = this.owner;
        if (device != null) {
            ConnectionState connectionState;
            switch (newState) {
                case 2: connectionState = ConnectionState.Connecting; break;
                case 3: connectionState = ConnectionState.Connected; break;
                case 4: connectionState = ConnectionState.Disconnecting; break;
                default: connectionState = ConnectionState.Disconnected; break;
            }
            device.connectionState = connectionState;
            if (device.listener != null) {
                device.listener.onEvent(0, connectionState);
            }
        }
    }

    /** Links without their own command path send commands as feature reports. */
    public boolean sendData(byte[] data) {
        return this.sendFeatureReport(data);
    }

    /** Only HID links have feature reports. */
    public boolean sendFeatureReport(byte[] data) {
        return false;
    }

    /** Links that need no set-up before connect keep the address as given. */
    public void setAddress(String address) {
        this.address = address;
    }

    /** Links that need no set-up before connect start on connect(). */
    public void start() {
    }

    /** A header frame goes out like any command. */
    public void sendHeader(byte[] header) {
        sendData(header);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void handleText(String text) {
        Log.i("k0", "handleText: " + text);
    }

    public boolean isModelTypeA() {
        return false;
    }

    public boolean isModelTypeB() {
        return false;
    }

    public boolean isModelTypeC() {
        return false;
    }

    public void run() {
    }
}
