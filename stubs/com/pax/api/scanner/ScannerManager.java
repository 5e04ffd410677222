// Stand-in for the terminal's device API camera scanner (com.pax.api.scanner.ScannerManager, loaded through
// NeptuneBase), written from its caller (RenvaNixScanner): the scanner opens on the front or rear camera; with no
// camera image here a scan reads nothing and finishes at once.
package com.pax.api.scanner;

import android.content.Context;
import android.util.Log;

public class ScannerManager {
    private static ScannerManager instance;
    private volatile boolean open;

    public static synchronized ScannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScannerManager();
        }
        return instance;
    }

    public Boolean scanOpen() {
        open = true;
        return true;
    }

    public void setUseFrontCcd(boolean front) {
        Log.i("Scanner", (front ? "front" : "rear") + " camera");
    }

    public void scanStart(ScannerListener listener) {
        Log.i("Scanner", open ? "scanning: nothing in view" : "not open");
        listener.onFinish();
    }

    public void scanStop() {
        Log.i("Scanner", "stopped");
    }

    public void scanClose() {
        open = false;
    }
}
