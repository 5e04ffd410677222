package transport;

import android.util.Log;

import app.bluetooth.Connection;
import app.bluetooth.DeviceFeatures;
import app.bluetooth.MscraDevice;
import app.bluetooth.TerminalTaskThread;
import app.serializer.DataWriter;

import java.net.Socket;

/**
 * The SCRA reader's TCP link ("Net"): host is the reader's address, port 5000. connect runs the
 * connect-and-read loop (TerminalTaskThread default type) on its own thread; sendData writes on
 * another (type 6). What arrives goes to the device as card data and as command data.
 */
public final class ConnectionHandler extends Connection {
    public String host = "";
    public ConnectionHandler parent;
    public DataWriter writer;

    @Override
    public void setAddress(String address) {
        super.setAddress(address);
        this.host = address;
    }

    @Override
    public void connect() {
        if (this.state != 1) {
            Log.i("k", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(2);
        if (this.host.isEmpty()) {
            this.host = this.address;
        }
        this.parent = this;
        new TerminalTaskThread(this, 7).start();
    }

    @Override
    public void disconnect() {
        DataWriter w = this.writer;
        if (w == null) {
            return;
        }
        setState(4);
        w.running = false;
        try {
            Socket socket = (Socket) w.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Log.i("k", "disconnect: " + e.getMessage());
        }
    }

    @Override
    public DeviceFeatures createOptions() {
        DeviceFeatures features = new DeviceFeatures();
        features.richCardData = true;
        return features;
    }

    @Override
    public boolean sendData(byte[] data) {
        DataWriter w = this.writer;
        if (this.state != 3 || w == null || w.output == null) {
            return false;
        }
        w.outgoing = data;
        new TerminalTaskThread(w, 6).start();
        return true;
    }

    public void onData(byte[] data) {
        MscraDevice device = this.owner;
        if (device != null) {
            device.handleCardData(data);
            device.handleCommandData(data);
        }
    }
}
