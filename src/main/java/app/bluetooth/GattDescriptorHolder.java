/*
 * Mutable holder for a single BluetoothGattDescriptor reference, initially null.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattDescriptor;

public final class GattDescriptorHolder
{
    public BluetoothGattDescriptor descriptor;
}
