package app.ble;

import android.content.Context;

import app.bluetooth.RenvaNixHelper;
import app.bridge.CardMessage;
import app.syvivia.CardReader;
import app.syvivia.EventLogger;

import java.util.ArrayList;

/**
 * Between the reader channel and the readers: the readers the last scan found, the one selected,
 * and the logger the reader events go to. A reader reports state 5 when it is connected.
 */
public final class DeviceManager {
    public static final int STATE_CONNECTED = 5;
    public final Context context;
    public final ArrayList<CardReader> devices = new ArrayList<>();
    public CardReader device;
    public EventLogger listener;
    public int state;

    public DeviceManager(Context context) {
        this.context = context;
    }

    public final CardReader getSelectedDevice() {
        return this.device;
    }

    public final void setSelectedDevice(CardReader reader) {
        this.device = reader;
    }

    public final boolean isDeviceConnected() {
        CardReader reader = this.device;
        return reader != null && reader.getConnectionState() == STATE_CONNECTED;
    }

    public final boolean isConnected() {
        return isDeviceConnected();
    }

    /** Replaces the list with the readers a scan found. */
    public final void setDiscoveredDevices(ArrayList results) {
        synchronized (this.devices) {
            this.devices.clear();
            for (Object reader : results) {
                if (reader instanceof CardReader) {
                    this.devices.add((CardReader) reader);
                }
            }
        }
    }

    /** A reader event: its type name and its text (or hex) go to the listener; no data gives "". */
    public final void onEvent(int event, CardMessage message) {
        EventLogger logger = this.listener;
        if (logger != null) {
            logger.logStatus(RenvaNixHelper.messageTypeName(event), message == null ? "" : message.getPayload());
        }
    }

    public static String label(CardReader reader) {
        return reader == null ? "null" : reader.getName();
    }
}
