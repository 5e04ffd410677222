/*
 * Holds one GATT characteristic queued for writing, with a written flag.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public final class PendingWrite {
    public BluetoothGattCharacteristic characteristic;
    public boolean written;

    public PendingWrite() {
        super();
    }
}
