package app.bluetooth;

import android.util.Log;

import app.bridge.CardMessage;
import app.parcel.ParcelReader;
import app.syvivia.AbstractTerminal;

/**
 * SCRA reader state: the device that parses the reader's data, the link it uses (connectionType
 * 1 Unknown .. 12 AIDL), its address and protocol flags. It listens to its own device: link
 * states become the terminal's state, card data and responses go to the terminal's listeners.
 */
public final class MtScra implements DeviceListener {
    public MscraDevice device = new MscraDevice();
    public Connection connection;
    public int connectionType;
    public String address = "";
    public int flags;
    public DeviceListener listener;
    public AbstractTerminal terminal;

    /** What the link reports of the reader; nothing before a link exists. */
    public final DeviceFeatures getSettings() {
        Connection link = this.connection;
        return link == null ? new DeviceFeatures() : link.createOptions();
    }

    /** A reader built into the terminal and reached through AIDL (connection type 12). */
    public final boolean isOem() {
        return this.connectionType == 12;
    }

    /** Sends one command, given as hex, to the reader. */
    public final void handleMessage(String hex) {
        Connection link = this.connection;
        if (link == null || hex == null || hex.isEmpty()) {
            Log.i("j0", "sendCommand: no connection");
            return;
        }
        link.sendData(ParcelReader.hexStringToBytes(hex, ""));
    }

    @Override
    public final void onEvent(int event, Object data) {
        AbstractTerminal target = this.terminal;
        if (target == null) {
            return;
        }
        switch (event) {
            case 0:
                // The terminal's states: 2 disconnected, 3 connecting, 5 connected, 6 disconnecting.
                ConnectionState state = (ConnectionState) data;
                target.updateState(state == ConnectionState.Connected ? 5 : state == ConnectionState.Connecting ? 3
                        : state == ConnectionState.Disconnecting ? 6 : 2, null);
                return;
            case 2:
                target.notifyListeners(5, new CardMessage(((CardData) data).getData()));
                return;
            case 3:
                target.notifyListeners(2, new CardMessage((byte[]) data));
                return;
            case 4:
            case 5:
                target.notifyListeners(3, new CardMessage((byte[]) data));
                return;
            default:
                return;
        }
    }
}
