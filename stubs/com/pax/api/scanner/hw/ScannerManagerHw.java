// Stand-in for the terminal's device API laser scanner (com.pax.api.scanner.hw.ScannerManagerHw, loaded through
// NeptuneBase), written from its caller (ScannerHwAdapter): it opens, stops and closes, keeps the barcode map and
// settings it is given, and a read finds nothing (null).
package com.pax.api.scanner.hw;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ScannerManagerHw {
    private static final ScannerManagerHw INSTANCE = new ScannerManagerHw();
    private final Map<String, Integer> barcodeMap = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();

    public static ScannerManagerHw getInstance() {
        return INSTANCE;
    }

    public void scanOpen() {
        Log.i("ScannerHw", "opened");
    }

    public void scanStop() {
        Log.i("ScannerHw", "stopped");
    }

    public void scanClose() {
        Log.i("ScannerHw", "closed");
    }

    public Object scanRead(int timeout) {
        return null;
    }

    public synchronized Map<String, Integer> getBarcodeMap() {
        return new HashMap<>(barcodeMap);
    }

    public synchronized void setBarcodeMap(Map<String, Integer> map) {
        barcodeMap.putAll(map);
    }

    public synchronized Map<String, String> getScannerSettings() {
        return new HashMap<>(settings);
    }

    public synchronized void setScannerSettings(Map<String, String> map) {
        settings.putAll(map);
    }
}
