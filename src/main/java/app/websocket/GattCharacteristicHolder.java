/*
 * Mutable holder for one BluetoothGattCharacteristic reference, null until it is assigned.
 */
package app.websocket;

import android.bluetooth.BluetoothGattCharacteristic;

public final class GattCharacteristicHolder {
    public BluetoothGattCharacteristic characteristic;
}
