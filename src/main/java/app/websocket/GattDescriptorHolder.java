/*
 * Mutable holder for one BluetoothGattDescriptor reference, null until it is assigned.
 */
package app.websocket;

import android.bluetooth.BluetoothGattDescriptor;

public final class GattDescriptorHolder {

    public BluetoothGattDescriptor descriptor;
}
