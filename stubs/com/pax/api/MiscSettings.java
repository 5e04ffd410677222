// Stand-in for the terminal's device API system settings (com.pax.api.MiscSettings, loaded through NeptuneBase),
// written from its caller (RenvaNixScanner.setScanResultMode): it takes the scan result mode (logged).
package com.pax.api;

import android.util.Log;

public class MiscSettings {
    public static void setScanResultMode(int mode) {
        Log.i("MiscSettings", "scan result mode " + mode);
    }
}
