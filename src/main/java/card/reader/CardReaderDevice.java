package card.reader;

import android.content.Context;

import app.bluetooth.MtScra;
import app.bluetooth.TerminalTaskThread;
import app.device.DeviceTask;
import app.device.SessionOptions;
import app.einvoice.Controller;
import app.parcel.ParcelReader;
import app.syvivia.AbstractTerminal;
import app.syvivia.Capabilities;
import app.syvivia.ConnectionType;
import app.syvivia.ReaderSettings;
import app.syvivia.SyviViaBridge;

/**
 * A reader of the SCRA family (card swipe), over USB or BLE; its transport is an MtScra driven by
 * DeviceTask, and a transaction runs in TerminalTaskThread kind 4.
 */
public class CardReaderDevice extends AbstractTerminal {
    /** The settings of the transaction being started. */
    public ReaderSettings listener;
    /** The SCRA driver behind getStatus(), and whether a contact card read has been started. */
    public MtScra driver;
    public boolean cardPending;

    @Override
    public void initialize(Context context, SyviViaBridge deviceInfo, SyviViaBridge info) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.info = info;
    }

    @Override
    public void applySettings(ReaderSettings settings) {
        if (settings != null) {
            this.listener = settings;
            new TerminalTaskThread(this, 4).start();
        }
    }

    /** Cancelling closes the transport. */
    @Override
    public void disconnect() {
        getStatus().closeDevice();
    }

    /** A swipe reader reads the magnetic stripe only. */
    @Override
    public Capabilities getConnection() {
        return new SessionOptions(ParcelReader.buildCardTypeList(true, false, false, false), 0);
    }

    @Override
    public Controller getStatus() {
        if (transport == null) {
            MtScra scra = new MtScra();
            driver = scra;
            scra.terminal = this;
            scra.device.context = context;
            scra.address = (String) deviceInfo.secondary;
            scra.connectionType = driverType((ConnectionType) deviceInfo.tertiary);
            DeviceTask task = new DeviceTask(3);
            task.device = scra;
            transport = task;
        }
        return transport;
    }

    public MtScra getDriver() {
        getStatus();
        return driver;
    }

    /** The MtScra connection type code of a connection type; 1 (unknown) when it has none. */
    private static int driverType(ConnectionType type) {
        switch (type) {
            case USB:
                return 6;
            case BLUETOOTH_LE:
                return 3;
            case BLUETOOTH_LE_EMV:
                return 4;
            case BLUETOOTH_LE_EMVT:
                return 11;
            case TCP:
                return 8;
            case TCP_TLS:
                return 9;
            case TCP_TLS_TRUST:
                return 10;
            case SERIAL:
                return 7;
            case AIDL:
                return 12;
            default:
                return 1;
        }
    }
}
