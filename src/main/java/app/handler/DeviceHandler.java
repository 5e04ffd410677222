package app.handler;

import android.os.Handler;
import android.os.Looper;

import app.ppscra.GattDevice;

/**
 * The handler on which a PPSCRA reader's events are delivered.
 */
public final class DeviceHandler extends Handler {
    public final GattDevice device;

    public DeviceHandler(GattDevice device, Looper looper) {
        super(looper);
        this.device = device;
    }
}
