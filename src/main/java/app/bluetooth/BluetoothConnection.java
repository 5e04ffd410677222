/*
 * Keeps one BLE GATT link to the reader at address and reports its state through setState: 1
 * disconnected, 2 connecting, 3 connected. prepare() must run before connect(), because the GATT
 * callbacks post to handler and an unbonded reader needs bondReceiver. connect() opens the GATT,
 * and the callbacks hand their follow-up work to the handler. Outgoing characteristic writes pass
 * one at a time through writeQueue. Changed characteristics go to the owning MscraDevice.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.LinkedList;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The SCRA reader's BLE link. Commands go to DATA_UUID through DeviceTask type 0 and the write
 * queue; notifications of DATA_NOTIFY_UUID carry card data and of DATA_INDICATE_UUID device
 * responses. CommandHandler kind 1 runs discovery, notification set-up, disconnect and reconnect.
 */
public final class BluetoothConnection extends Connection {
    public static final UUID CLIENT_CONFIG_UUID = ReaderLinkSupport.CLIENT_CONFIG_UUID;
    public CommandHandler handler;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public final ReentrantLock sendLock = new ReentrantLock();
    public final ReentrantLock writeQueueLock = new ReentrantLock();
    /**
     * Guarded by writeQueueLock together with writeInProgress, so that at most one characteristic
     * write is waiting for its onCharacteristicWrite.
     */
    public final LinkedList<PendingWrite> writeQueue = new LinkedList<>();
    public boolean writeInProgress;
    public Timer scheduler = new Timer();
    public StateTimerTask discoveryTask;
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
                // Only a message is posted here, so the follow-up work runs on the handler's
                // thread and not inside the GATT callback.
                handler.sendEmptyMessage(1);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Discovery has finished, so the pending timeout task is cancelled before it can
            // disconnect the link.
            if (discoveryTask != null) {
                discoveryTask.cancel();
            }
            handler.obtainMessage(2, 1, 0).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The state becomes 3 only when a descriptor write succeeds, so sendData refuses
            // commands until notifications are set up. A failed write leaves the state at 2.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setState(3);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The status is ignored: any completion frees the slot and starts the next queued
            // write.
            writeInProgress = false;
            processWriteQueue();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            MscraDevice device = owner;
            if (device == null) {
                return;
            }
            // Only the notify characteristic carries card data; every other changed characteristic
            // is treated as a device response.
            if (BluetoothConstants.DATA_NOTIFY_UUID.equals(c.getUuid())) {
                device.handleCardData(c.getValue());
            } else {
                device.handleCommandData(c.getValue());
            }
        }
    };

    /** Handler and bond receiver; must run on a thread with a Looper. */
    public final void prepare() {
        this.handler = new CommandHandler(this, 1);
        this.bondReceiver = new DeviceReceiver(this, 0);
    }

    @Override
    public final void connect() {
        // A second connect() while the link is connecting or connected is ignored.
        if (this.state != 1) {
            Log.i("s", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or a malformed address, the state goes straight back to 1 and no GATT is
        // opened.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(this.address)) {
            setState(1);
            return;
        }
        this.device = adapter.getRemoteDevice(this.address);
        // receiverRegistered stops the bond receiver from being registered twice; disconnect()
        // unregisters it.
        if (this.device.getBondState() == BluetoothDevice.BOND_NONE && !this.receiverRegistered) {
            ReaderLinkSupport.registerBondReceiver(this.context, this.bondReceiver);
            this.receiverRegistered = true;
            this.pairPending = true;
        }
        // A cancelled Timer cannot schedule again, so a fresh one replaces it.
        this.scheduler.cancel();
        this.scheduler = new Timer();
        this.discoveryTask = new StateTimerTask(this, 0);
        // The field is cleared before the old GATT is closed, so nothing can reach the closed
        // object through this.gatt.
        BluetoothGatt old = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(old);
        this.gatt = this.device.connectGatt(this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public final void reconnect() {
        if (this.gatt != null) {
            this.gatt.connect();
        }
    }

    /** The connect attempt did not get through in time (TaskRunner type 0). */
    public final void handleDisconnect() {
        disconnect();
    }

    @Override
    public final void disconnect() {
        BluetoothGatt g = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(g);
        this.scheduler.cancel();
        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            ReaderLinkSupport.unregisterQuietly(this.context, this.bondReceiver);
        }
        // Besides the field, setState forwards the disconnected state to the owner's listener.
        setState(1);
    }

    @Override
    public final DeviceFeatures createOptions() {
        return ReaderLinkSupport.richCardDataFeatures();
    }

    @Override
    public final boolean sendData(byte[] data) {
        if (this.state != 3) {
            return false;
        }
        // Each command is handed to a new thread, so true means only that the command was queued
        // for sending, not that it was written.
        new Thread(new DeviceTask(this, data)).start();
        return true;
    }

    @Override
    public final void sendHeader(byte[] header) {
        sendData(header);
    }

    public final void processWriteQueue() {
        PendingWrite next = null;
        this.writeQueueLock.lock();
        try {
            // A write is dequeued only when none is in flight; otherwise the item stays until
            // onCharacteristicWrite calls back in here.
            if (!this.writeInProgress && !this.writeQueue.isEmpty()) {
                next = this.writeQueue.removeFirst();
                this.writeInProgress = true;
            }
        } finally {
            this.writeQueueLock.unlock();
        }
        // When the write cannot be started, no callback will arrive, so the flag is cleared here
        // to keep the queue from stalling.
        if (next != null && this.gatt != null && !this.gatt.writeCharacteristic(next.characteristic)) {
            this.writeInProgress = false;
        }
    }

    public static void enableNotification(BluetoothConnection connection, BluetoothGattCharacteristic characteristic, boolean enable) {
        ReaderLinkSupport.enableNotification(connection.gatt, characteristic, enable);
    }
}
