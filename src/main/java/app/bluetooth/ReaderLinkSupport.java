package app.bluetooth;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * What the card-reader links have in common: finding a USB reader and asking for permission to
 * use it, reading its input reports and descriptors, and on BLE the bond receiver, the GATT
 * characteristics and the client configuration descriptor.
 */
public final class ReaderLinkSupport {
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ReaderLinkSupport() {
    }

    /** The first attached device that is supported and, unless address is empty, has that name; null when none. */
    public static UsbDevice findUsbDevice(UsbManager usbManager, Predicate<UsbDevice> supported, String address) {
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (supported.test(candidate) && (address.isEmpty() || address.equals(candidate.getDeviceName()))) {
                return candidate;
            }
        }
        return null;
    }

    /** The broadcast the USB permission answer comes back as, to this package only. */
    public static PendingIntent usbPermissionIntent(Context context, String permissionAction) {
        Intent intent = new Intent(permissionAction);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /** Registers the link's USB receiver for the permission answer and the further actions given. */
    public static void registerUsbReceiver(Context context, BroadcastReceiver receiver, String permissionAction, String... actions) {
        IntentFilter filter = new IntentFilter(permissionAction);
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** A standard GET_DESCRIPTOR; type in the high byte of typeAndIndex, index in the low byte; 0 when not connected. */
    public static int getDescriptor(UsbDeviceConnection connection, int typeAndIndex, byte[] buffer) {
        return connection == null ? 0 : connection.controlTransfer(129, 6, typeAndIndex, 0, buffer, buffer.length, 200);
    }

    /**
     * Reads input reports from the endpoint until stop is requested or the connection is gone, and
     * hands each non-empty one to the sink.
     */
    public static void readInputReports(Supplier<UsbDeviceConnection> connection, UsbEndpoint endpoint, BooleanSupplier stopRequested, Consumer<byte[]> sink) {
        UsbRequest request = new UsbRequest();
        if (!request.initialize(connection.get(), endpoint)) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
        while (!stopRequested.getAsBoolean()) {
            UsbDeviceConnection c = connection.get();
            if (c == null) {
                break;
            }
            buffer.clear();
            request.queue(buffer, buffer.capacity());
            if (c.requestWait() == request && buffer.position() > 0) {
                sink.accept(Arrays.copyOf(buffer.array(), buffer.position()));
            }
        }
        request.close();
    }

    /** The features of a SCRA link that delivers card data in full. */
    public static DeviceFeatures richCardDataFeatures() {
        DeviceFeatures features = new DeviceFeatures();
        features.richCardData = true;
        return features;
    }

    /** Unregisters the receiver, ignoring that it may not be registered. */
    public static void unregisterQuietly(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    /** Listens for bond state changes while an unbonded reader is being paired. */
    public static void registerBondReceiver(Context context, BroadcastReceiver receiver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
    }

    /** Disconnects and closes the GATT client, if there is one. */
    public static void closeGatt(BluetoothGatt g) {
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    /** Hands the UUIDs of the service's notifying (or indicating) and writable characteristics to the two setters. */
    public static void findCharacteristics(BluetoothGattService service, Consumer<UUID> notifying, Consumer<UUID> writable) {
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            int properties = c.getProperties();
            if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                notifying.accept(c.getUuid());
            } else if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                writable.accept(c.getUuid());
            }
        }
    }

    /**
     * Turns notifications (indications for an indicating characteristic) on or off, and writes the
     * client configuration descriptor; false when the characteristic has no such descriptor.
     */
    public static boolean enableNotification(BluetoothGatt g, BluetoothGattCharacteristic characteristic, boolean enable) {
        g.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(descriptor);
        return true;
    }
}
