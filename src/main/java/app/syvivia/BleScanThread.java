/*
 * Runs one BLE scan from its own thread, with a BleScanCallback that appends matching readers to
 * this object's public lists. After scanDurationMs it schedules a TaskRunner on the main thread.
 * Callers fill the fields before start(), as DeviceFinder.findDevices does.
 */
package app.syvivia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

import app.bluetooth.TaskRunner;

public final class BleScanThread extends Thread {
    /**
     * Advertised service UUID that BleScanCallback maps to a DynaFlex II Go MMS reader.
     */
    public static final UUID DYNAFLEX_UUID = UUID.fromString("0cba14b7-ff24-47b0-be09-26440538530c");
    public Context context;
    public ArrayList devices;
    public ArrayList results;
    public ArrayList addresses;
    public androidx.window.embedding.f listener;
    public int scanDurationMs;
    public BleScanCallback scanCallback;
    /**
     * Families the callback accepts; null accepts all of them.
     */
    public ArrayList types;

    // Starts a BLE scan and posts a follow-up task to the main thread after scanDurationMs.
    @Override
    public void run() {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager)this.context.getSystemService("bluetooth")).getAdapter();
        bluetoothAdapter = ((BluetoothManager)this.context.getSystemService("bluetooth")).getAdapter();
        if(bluetoothAdapter != null) {
            BluetoothLeScanner leScanner = bluetoothAdapter.getBluetoothLeScanner();
            if(leScanner != null) {
                // The callback is created once and reused, so each scan started by this thread
                // feeds the same lists.
                if(this.scanCallback == null) {
                    this.scanCallback = new BleScanCallback(this);
                }

                try {
                    leScanner.startScan(this.scanCallback);
                }
                catch(Exception ignored) {
                }
            }
        }

        // Posted even when no adapter or scanner exists or startScan threw, so the follow-up task
        // runs in every case.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(this, 3), ((long)this.scanDurationMs));
    }
}
