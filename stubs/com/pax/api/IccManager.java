// Stand-in for the terminal's device API chip-card reader (com.pax.api.IccManager, loaded through NeptuneBase),
// written from its caller (RenvaNixIcc): a reader whose slots stay empty. Detect answers false, auto-response,
// light and close take their settings, and what needs a card (power-on, an APDU) fails with code 99.
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

public class IccManager {
    private static final IccManager INSTANCE = new IccManager();

    public static IccManager getInstance() {
        return INSTANCE;
    }

    public boolean iccDetect(byte slot) {
        return false;
    }

    public byte[] iccInit(byte slot) throws DeviceException {
        throw new DeviceException(99, "no card in slot " + slot);
    }

    public APDU_RESP iccIsoCommand(byte slot, APDU_SEND apdu) throws DeviceException {
        throw new DeviceException(99, "no card in slot " + slot);
    }

    public void iccAutoResp(byte slot, byte autoResp) {
        Log.i("Icc", "slot " + slot + " auto response " + (autoResp != 0));
    }

    public void iccClose(byte slot) {
        Log.i("Icc", "slot " + slot + " closed");
    }

    public void iccLight(byte on) {
        Log.i("Icc", "light " + (on != 0 ? "on" : "off"));
    }
}
