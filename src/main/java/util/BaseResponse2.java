package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.DeviceCallback;
import app.syvivia.ConnectionType;
import app.syvivia.DeviceFinder;
import app.syvivia.ReaderFamily;
import app.syvivia.SyviViaBridge;
import device.SyviViaReader;

/**
 * Reader helpers: the PPSCRA reader found at an address.
 */
public final class BaseResponse2 {
    private BaseResponse2() {
    }

    /** A PPSCRA reader labelled "[<connection> PPSCRA] <name>", like ReaderDiscovery's readers. */
    public static SyviViaReader createReader(Context context, ConnectionType connectionType, String address,
                                             String name, String serial) {
        SyviViaReader reader = new SyviViaReader();
        // What the reader's device reports (state, card read) reaches the reader on the main thread.
        reader.handler = new Handler(Looper.getMainLooper(), new DeviceCallback(reader, 2));
        reader.initialize(context, new SyviViaBridge(ReaderFamily.PPSCRA, connectionType, address, 0),
                new SyviViaBridge("[" + DeviceFinder.nameOf(connectionType) + " PPSCRA] " + name, "PPSCRA", serial));
        return reader;
    }
}
