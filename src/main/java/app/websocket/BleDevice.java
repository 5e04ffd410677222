/*
 * Runs a BLE link to a card reader through Android's GATT API. connect starts a GATT connection,
 * first registering a bond receiver when the device is not yet bonded. gattCallback then posts
 * message 1 to the CommandHandler once connected, and after service discovery it records the
 * notifying and writable characteristics and posts message 2. A descriptor write result moves the
 * link to Connected or Error. Outgoing characteristic writes leave writeQueue one at a time, each
 * completion releasing the next; notification packets are reassembled by receivePacket and handed
 * to the callback as whole messages.
 */
package app.websocket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.bluetooth.CommandHandler;
import app.bluetooth.DeviceReceiver;
import app.bluetooth.DeviceTask;
import app.bluetooth.ReaderLinkSupport;
import app.syvivia.BleScanThread;
import app.tasks.MultiTaskHandler;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The MMS reader's BLE link. Outgoing data goes through DeviceTask type 8 ([0, length32] + data in
 * packets of [sequence, index, up to 242 bytes]); incoming notifications use the same framing and
 * are joined back into one message for the manager. The data and write characteristics are the
 * service's notifying and writable ones, found when the services are discovered.
 */
public final class BleDevice extends AbstractConnection {
    public static final UUID SERVICE_UUID = BleScanThread.DYNAFLEX_UUID;
    public static final UUID CLIENT_CONFIG_UUID = ReaderLinkSupport.CLIENT_CONFIG_UUID;
    /**
     * Set by onServicesDiscovered from the discovered service; being static, these two are shared
     * by every instance.
     */
    public static UUID DATA_CHARACTERISTIC_UUID;
    public static UUID WRITE_UUID;

    public Handler handler;
    public BluetoothGatt gatt;
    public UUID serviceUuid = SERVICE_UUID;
    public byte sequence;
    public final ReentrantLock sendLock = new ReentrantLock();
    public final ReentrantLock writeQueueLock = new ReentrantLock();
    /**
     * Writes waiting for the previous characteristic write to complete; when an item is taken,
     * writeQueueLock guards the queue together with writeInProgress.
     */
    public final LinkedList<GattCharacteristicHolder> writeQueue = new LinkedList<>();
    public boolean writeInProgress;
    public Timer scheduler = new Timer();
    public ConnectionTimerTask discoveryTask;
    public int discoveryDelay = 10000;
    public boolean disconnectPending;
    public boolean disconnectNoRetry;
    public boolean pairPending;
    public boolean receiverRegistered;
    public boolean waitingForBond;
    public boolean bondedAfterPairing;
    public DeviceReceiver bondReceiver;
    /**
     * Bytes of the message being reassembled, with packet headers stripped; incomingLength stays
     * -1 until the first five bytes have arrived and the length has been read.
     */
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private int incomingLength = -1;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connection only signals the handler, while a disconnect from either side moves the
            // link straight to Disconnected.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.sendEmptyMessage(1);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(ConnectionState.Disconnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Discovery has answered, so the pending discovery timeout task is cancelled first, on
            // the service-missing path as well.
            if (discoveryTask != null) {
                discoveryTask.cancel();
            }
            BluetoothGattService service = g.getService(serviceUuid);
            if (service == null) {
                errorMessage = "Service not found";
                setState(ConnectionState.Error);
                return;
            }
            // Stores the service's notifying characteristic as the data UUID and its writable one
            // as the write UUID, then signals the handler with arg1 set to 1.
            ReaderLinkSupport.findCharacteristics(service, uuid -> DATA_CHARACTERISTIC_UUID = uuid, uuid -> WRITE_UUID = uuid);
            handler.obtainMessage(2, 1, 0).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Any descriptor write completion ends connecting: GATT_SUCCESS gives Connected and
            // any other status gives Error.
            setState(status == BluetoothGatt.GATT_SUCCESS ? ConnectionState.Connected : ConnectionState.Error);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A completed write, whatever its status, frees the queue so the next pending write
            // can go out.
            writeInProgress = false;
            processWriteQueue();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            receivePacket(c.getValue());
        }
    };

    @Override
    public void initialize(Context context, MultiTaskHandler callback) {
        this.context = context;
        this.callback = callback;
        this.handler = new CommandHandler(this, 2);
        this.bondReceiver = new DeviceReceiver(this, 3);
    }

    @Override
    public void connect() {
        // Only an idle or failed link may start connecting; a call while Connecting or Connected
        // is logged and ignored.
        if (this.state != ConnectionState.Disconnected && this.state != ConnectionState.Error) {
            Log.i("e", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(ConnectionState.Connecting);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(this.address)) {
            this.errorMessage = "Bluetooth device not available";
            // Error and then Disconnected, so listeners see the failure and the link ends in a
            // state from which connect is accepted again.
            setState(ConnectionState.Error);
            setState(ConnectionState.Disconnected);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(this.address);
        // An unbonded device starts pairing tracking, and receiverRegistered keeps the bond
        // receiver from being registered twice across retries.
        if (device.getBondState() == BluetoothDevice.BOND_NONE && !this.receiverRegistered) {
            ReaderLinkSupport.registerBondReceiver(this.context, this.bondReceiver);
            this.receiverRegistered = true;
            this.pairPending = true;
            this.waitingForBond = true;
        }
        // A cancelled java.util.Timer cannot schedule again, so each attempt replaces it along
        // with the discovery timeout task.
        this.scheduler.cancel();
        this.scheduler = new Timer();
        this.discoveryTask = new ConnectionTimerTask(this, 1);
        // The field is cleared before the old GATT object is closed, so processWriteQueue, which
        // checks gatt for null, issues no write on the closing connection.
        BluetoothGatt old = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(old);
        this.gatt = device.connectGatt(this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public final void reconnect() {
        // An existing GATT object is asked to reconnect. Without one, the link is forced to
        // Disconnected first so that connect's state check lets the fresh attempt through.
        if (this.gatt != null) {
            this.gatt.connect();
        } else {
            setState(ConnectionState.Disconnected);
            connect();
        }
    }

    @Override
    public void disconnect() {
        // Mirrors connect: it clears gatt before closing it, cancels the timer, and unregisters
        // the bond receiver only if connect registered it.
        BluetoothGatt g = this.gatt;
        this.gatt = null;
        ReaderLinkSupport.closeGatt(g);
        this.scheduler.cancel();
        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            ReaderLinkSupport.unregisterQuietly(this.context, this.bondReceiver);
        }
        setState(ConnectionState.Disconnected);
    }

    @Override
    public void sendData(byte[] data) {
        // Framing and packetising happen in DeviceTask type 8 on a new thread, so the calling
        // thread does not wait for the writes.
        new Thread(new DeviceTask(8, this, data)).start();
    }

    /** Issues the next queued characteristic write once the previous one has completed. */
    public final void processWriteQueue() {
        GattCharacteristicHolder next = null;
        this.writeQueueLock.lock();
        try {
            // Taking an item and setting writeInProgress happen under the lock, so two completions
            // cannot both start a write; the GATT call itself runs after unlock.
            if (!this.writeInProgress && !this.writeQueue.isEmpty()) {
                next = this.writeQueue.removeFirst();
                this.writeInProgress = true;
            }
        } finally {
            this.writeQueueLock.unlock();
        }
        // A write the stack rejects is dropped, not re-queued; clearing the flag lets the next
        // processWriteQueue call move on.
        if (next != null && this.gatt != null && !this.gatt.writeCharacteristic(next.characteristic)) {
            this.writeInProgress = false;
        }
    }

    /** Joins notification packets [sequence, index, data...]; index 0 starts a message [0, length32, ...]. */
    public final void receivePacket(byte[] packet) {
        // A packet shorter than its two-byte header carries no data and is ignored.
        if (packet == null || packet.length < 2) {
            return;
        }
        // Index 0 starts a new message and discards any partial one.
        if (packet[1] == 0) {
            this.incoming.reset();
            this.incomingLength = -1;
        }
        this.incoming.write(packet, 2, packet.length - 2);
        byte[] all = this.incoming.toByteArray();
        // Example: packet [7, 0, 0, 0, 0, 0, 4, a, b] leaves [0, 0, 0, 0, 4, a, b], so the
        // big-endian length in bytes 1 to 4 is 4 and 9 bytes are needed; the next packet [7, 1, c,
        // d] completes it and the callback gets [a, b, c, d].
        if (this.incomingLength < 0 && all.length >= 5) {
            this.incomingLength = ((all[1] & 255) << 24) | ((all[2] & 255) << 16) | ((all[3] & 255) << 8) | (all[4] & 255);
        }
        // Any bytes past length + 5 in the final packet are discarded by the reset.
        if (this.incomingLength >= 0 && all.length >= this.incomingLength + 5) {
            byte[] message = new byte[this.incomingLength];
            System.arraycopy(all, 5, message, 0, message.length);
            this.incoming.reset();
            this.incomingLength = -1;
            if (this.callback != null) {
                this.callback.onDataReceived(message);
            }
        }
    }

    public static void enableNotification(BleDevice device, BluetoothGattCharacteristic characteristic, boolean enable) {
        // When the helper returns false, the link is marked Connected at once instead of waiting
        // for onDescriptorWrite.
        if (!ReaderLinkSupport.enableNotification(device.gatt, characteristic, enable)) {
            device.setState(ConnectionState.Connected);
        }
    }

    /** Pairing was refused: the link reports the error and gives up. */
    public static void handleBondFailure(BleDevice device) {
        device.waitingForBond = false;
        device.errorMessage = "Bonding failure";
        device.setState(ConnectionState.Error);
    }
}
