/*
 * Connects to a PPSCRA reader over Bluetooth LE and feeds its notifications to the GattDevice. On
 * first use, connect() creates a CommandHandler of kind 3 and a bond DeviceReceiver of kind 7,
 * then opens a GATT client. The callback posts message 1 when the link comes up. On discovery it
 * stores the notify and write characteristic UUIDs in GattUuids and posts message 2. It reports
 * state 4 only once a descriptor write succeeds. sendData() writes to the write characteristic.
 * disconnect() closes the client, cancels the timer and unregisters the bond receiver.
 */
package app.ppscra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import app.bluetooth.BluetoothConstants;
import app.bluetooth.CommandHandler;
import app.bluetooth.DeviceReceiver;
import app.bluetooth.ReaderLinkSupport;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The PPSCRA reader's BLE link (service STATUS_UUID). CommandHandler kind 3 runs discovery,
 * notification set-up, disconnect and reconnect; notifications go to the GattDevice.
 */
public final class BluetoothHidConnection extends PpscraConnection {
    public static final UUID CLIENT_CONFIG_UUID = ReaderLinkSupport.CLIENT_CONFIG_UUID;
    public Handler handler;
    public BluetoothGatt gatt;
    public UUID serviceUuid = BluetoothConstants.STATUS_UUID;
    /**
     * Cancelled and replaced on each connect(), because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    public Timer scheduler = new Timer();
    public TimerTask discoveryTask;
    public int discoveryDelay = 10000;
    public boolean disconnectPending;
    public boolean disconnectNoRetry;
    public boolean pairPending;
    public boolean receiverRegistered;
    public DeviceReceiver bondReceiver;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Being connected is not yet state 4, which waits for notifications to be enabled;
                // message 1 hands the next step to the CommandHandler.
                handler.sendEmptyMessage(1);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any disconnect, expected or not, reports state 2; the GATT client itself stays
                // open.
                setState(2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (discoveryTask != null) {
                discoveryTask.cancel();
            }
            BluetoothGattService service = g.getService(serviceUuid);
            if (service != null) {
                // The UUIDs go into static fields of GattUuids, which all connections in the
                // process share and which sendData() reads later.
                ReaderLinkSupport.findCharacteristics(service, uuid -> GattUuids.NOTIFY_CHARACTERISTIC_UUID = uuid, uuid -> GattUuids.WRITE_CHARACTERISTIC_UUID = uuid);
            }
            // Posted even when the service is missing, so the handler hears that discovery
            // finished either way.
            handler.obtainMessage(2, 1, 0).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed descriptor write leaves the state at 3.
                setState(4);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            receive(c.getValue());
        }
    };

    @Override
    public void connect() {
        if (this.handler == null) {
            this.handler = new CommandHandler(this, 3);
            this.bondReceiver = new DeviceReceiver(this, 7);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(this.address)) {
            setState(2);
            return;
        }
        setState(3);
        this.scheduler.cancel();
        this.scheduler = new Timer();
        BluetoothDevice device = adapter.getRemoteDevice(this.address);
        // Only an unbonded device gets the bond receiver, and receiverRegistered keeps it from
        // being registered twice across repeated connects.
        if (device.getBondState() == BluetoothDevice.BOND_NONE && !this.receiverRegistered && this.context != null) {
            ReaderLinkSupport.registerBondReceiver(this.context, this.bondReceiver);
            this.receiverRegistered = true;
            this.pairPending = true;
        }
        this.discoveryTask = new TimerTask() {
            @Override
            public void run() {
                setState(2);
            }
        };
        // The old client is detached from gatt before it is closed, so gatt never points at a
        // closed client while the new one opens.
        BluetoothGatt old = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(old);
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE even for a
        // dual-mode device.
        this.gatt = device.connectGatt(this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public final void reconnect() {
        if (this.gatt != null) {
            // Reuses the existing client; does nothing after disconnect(), because that clears
            // gatt.
            this.gatt.connect();
        }
    }

    @Override
    public void disconnect() {
        BluetoothGatt g = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(g);
        // The timer is cancelled but not replaced; the next connect() makes a new one.
        this.scheduler.cancel();
        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            ReaderLinkSupport.unregisterQuietly(this.context, this.bondReceiver);
        }
        setState(2);
    }

    @Override
    public boolean sendData(byte[] data) {
        BluetoothGatt g = this.gatt;
        BluetoothGattService service = g == null ? null : g.getService(this.serviceUuid);
        // Without a client, the service or a discovered write UUID, nothing is written and false
        // is returned.
        if (service == null || GattUuids.WRITE_CHARACTERISTIC_UUID == null) {
            Log.i("h", "sendData: not connected");
            return false;
        }
        BluetoothGattCharacteristic c = service.getCharacteristic(GattUuids.WRITE_CHARACTERISTIC_UUID);
        c.setValue(data);
        // True only means the write was started; its completion arrives through the GATT callback.
        return g.writeCharacteristic(c);
    }

    /**
     * Turns notifications on or off locally, then writes the client configuration descriptor so
     * the reader sends or stops them. A successful write of that descriptor is what
     * onDescriptorWrite turns into state 4. connection.gatt must not be null.
     */
    public static void enableNotification(BluetoothHidConnection connection, BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGatt g = connection.gatt;
        g.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }
    }
}
