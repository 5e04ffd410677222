/*
 * Drives a card reader as made by BaseResponse2.createReader, once over USB and once over BLE,
 * using Robolectric shadows for the USB manager, the USB connection and the GATT. Listener events
 * are recorded as "tag message" strings and polled for. Each link test opens the reader, brings
 * the link to connected (through a permission broadcast or a GATT callback), feeds in one swipe
 * and waits for a CardData event. The last test removes a listener from inside its own callback
 * and checks that the other listener still gets every event.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.ble.DeviceManager;
import app.bluetooth.BluetoothConstants;
import app.bluetooth.UsbCardReaderTest;
import app.ppscra.BluetoothHidConnection;
import app.ppscra.GattDevice;
import app.ppscra.PpscraDevice;
import app.syvivia.ConnectionType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import util.BaseResponse2;
import util.ObfuscatedUtils;

/**
 * A PPSCRA reader as a caller of the reader SDK drives it: created for its link, opened, and once
 * connected a swipe (track 2) reaches the listener as card data.
 */
@RunWith(RobolectricTestRunner.class)
public class SyviViaReaderTest {
    /**
     * This is 23 ASCII bytes, so SWIPE is 4 + 23 + 2 = 29 bytes.
     */
    static final byte[] TRACK2 = ";4111111111111111=2512?".getBytes(StandardCharsets.US_ASCII);
    /** No track 1, then track 2 (status 0), no track 3: each as status, length and characters. */
    static final byte[] SWIPE = concat(new byte[]{0, 0, 0, (byte) TRACK2.length}, TRACK2, new byte[]{0, 0});

    /**
     * The list is synchronized because listener callbacks can arrive on the reader's threads while
     * the test thread reads it.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * The reader is returned right after openDevice, before it has connected. Callers bring the
     * link up and then await the connected event.
     */
    SyviViaReader open(ConnectionType type, String address) {
        SyviViaReader reader = BaseResponse2.createReader(context, type, address, "reader", "");
        DeviceManager manager = new DeviceManager(context);
        manager.listener = (tag, message) -> events.add(tag + " " + message);
        reader.addListener(manager);
        reader.getStatus().openDevice();
        return reader;
    }

    /**
     * This polls up to 500 times with a 10 ms sleep, idling the main looper each pass so posted
     * callbacks run. If the event never comes, the assertion shows the whole event list as the
     * actual value.
     */
    void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(event, events.contains(event) ? event : events.toString());
    }

    /**
     * Joins the arrays in argument order into one new array.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    @Test
    public void overUsbItConnectsAndHandsASwipeOn() throws Exception {
        UsbDevice device = UsbCardReaderTest.hidReader(0x3004);
        // The device is registered with permission already granted, so the manager reports it to
        // the reader.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        SyviViaReader reader = open(ConnectionType.USB, device.getDeviceName());
        // The cast chain relies on the reader's device field e holding a GattDevice whose
        // connection is the USB link.
        PpscraDevice link = (PpscraDevice) ((GattDevice) reader.getDevice().e).connection;
        // Sending the permission-granted broadcast straight to the link's receiver is what lets it
        // open the device and report connected.
        link.usbReceiver.onReceive(context, new Intent(PpscraDevice.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        await("ConnectionState connected");

        // The report written next is 64 bytes: report id 1, the 29 SWIPE bytes, then 63 − 29 = 34
        // zero bytes.
        Thread.sleep(300); // lets the input thread start listening
        // Input report 1 of 64 bytes.
        ((ShadowUsbDeviceConnection) Shadow.extract(link.connection)).writeIncomingData(concat(new byte[]{1}, SWIPE, new byte[63 - SWIPE.length]));

        // The expected card data is track 2 as hex followed by "000000".
        await("CardData " + ObfuscatedUtils.bytesToHex(TRACK2) + "000000");
    }

    @Test
    public void overBleItConnectsAndHandsASwipeOn() throws Exception {
        SyviViaReader reader = open(ConnectionType.BLUETOOTH_LE_EMV, "00:11:22:AA:BB:DD");
        // The service, characteristics and descriptor are built by hand and handed to the shadow
        // GATT, which returns them when services are discovered.
        BluetoothHidConnection link = (BluetoothHidConnection) ((GattDevice) reader.getDevice().e).connection;
        // The reader's service: a notifying characteristic for responses and card data, a writable one for commands.
        BluetoothGattService service = new BluetoothGattService(BluetoothConstants.STATUS_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(BluetoothHidConnection.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt gatt = shadowOf(link.gatt);
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(data);
        // Calling the callback directly stands in for the stack reporting a connection, and
        // service discovery follows from it.
        link.gattCallback.onConnectionStateChange(link.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        await("ConnectionState connected");

        // The value is both stored on the characteristic and passed as an argument, so the
        // callback sees SWIPE whichever one it reads.
        data.setValue(SWIPE);
        link.gattCallback.onCharacteristicChanged(link.gatt, data, SWIPE);

        await("CardData " + ObfuscatedUtils.bytesToHex(TRACK2) + "000000");
    }

    /** A listener that leaves while it is being told of an event leaves the others listening. */
    @Test
    public void aListenerLeavingDuringAnEventLeavesTheOthersListening() throws Exception {
        // This path is only a name: the reader is never opened in this test.
        SyviViaReader reader = BaseResponse2.createReader(context, ConnectionType.USB, "/dev/bus/usb/001/009", "reader", "");
        DeviceManager all = new DeviceManager(context);
        all.listener = (tag, message) -> events.add(message);
        DeviceManager once = new DeviceManager(context);
        // The first event this listener gets makes it remove itself.
        once.listener = (tag, message) -> reader.removeListener(once);
        reader.addListener(all);
        reader.addListener(once);
        // Statuses are sent from another thread. The thread is a daemon and is joined for at most
        // 5 s, so a hang fails the assertion instead of stalling the run.
        Thread told = new Thread(() -> {
            reader.sendStatus(1, "first");
            reader.sendStatus(1, "second");
        });
        told.setDaemon(true);
        told.start();
        told.join(5000);

        // Both events reached the remaining listener even though the list changed during the first
        // dispatch.
        assertEquals(List.of("first", "second"), events);
    }
}
