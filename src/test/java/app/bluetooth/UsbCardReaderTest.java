/*
 * Tests UsbCardReader against a UsbDevice built by hidReader and registered with Robolectric's
 * UsbManager shadow. Opening the reader waits for the permission broadcast: state 2 while waiting,
 * 3 after a grant, 1 after a denial; each test calls the link's receiver directly with the
 * broadcast intent. hidReader is public because DeviceSessionTest builds its oDynamo with it.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * The SCRA reader over USB HID: connect finds the reader (vendor 0x0801), the permission
 * broadcast opens it, and a swipe sent as an input report reaches the listener as card data.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCardReaderTest {
    private UsbCardReader link;

    /** A vendor 0x0801 HID device with one interrupt-IN endpoint, at /dev/bus/usb/001/002. */
    public static UsbDevice hidReader(int productId) {
        // Address 0x81 is endpoint 1 with the IN bit set; type 3 is interrupt, with 64-byte
        // packets and interval 1.
        UsbEndpoint in = new UsbEndpoint(0x81, 3, 64, 1);
        // Interface class 3 is HID.
        UsbInterface hid = new UsbInterface(0, 0, "HID", 3, 0, 0);
        hid.setEndpoints(new Parcelable[]{in});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{hid});
        // Product ids used here: 32 in these tests, 27 in DeviceSessionTest.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0801, productId, 0, 0, 0, "m", "reader", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.disconnect();
        }
    }

    @Test
    public void swipeArrivesAsInputReportAfterPermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice reader = hidReader(32);
        // true marks the permission as granted in the shadow; the link still waits for the
        // broadcast below.
        shadowOf(usbManager).addOrUpdateUsbDevice(reader, true);
        BlockingQueue<CardData> cards = new LinkedBlockingQueue<>();
        link = new UsbCardReader();
        MscraDevice device = new MscraDevice();
        device.context = context;
        device.setup((event, data) -> {
            if (event == 2) {
                cards.add((CardData) data);
            }
        }, link, 2, 0);

        device.reset();
        // reset leaves the link at 2 until the permission broadcast arrives.
        assertEquals(2, link.state);
        // The action must match the one the link's receiver handles, or onReceive would not open
        // the device.
        Intent granted = new Intent("com.syvivia.mobile.android.mtlib.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, reader)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        link.usbReceiver.onReceive(context, granted);
        assertEquals(3, link.state);

        ShadowUsbDeviceConnection connection = Shadow.extract(link.connection);
        // Product 32 reports carry report id 1 and fill one 64-byte packet.
        byte[] swipe = "%B4111111111111111^DOE/JOHN^2512?\r".getBytes(StandardCharsets.US_ASCII);
        byte[] report = new byte[64];
        report[0] = 1;
        // A 64-byte report: id 1 at byte 0, the swipe from byte 1, and zeros after it.
        System.arraycopy(swipe, 0, report, 1, swipe.length);
        Thread.sleep(300); // lets the input thread start listening
        connection.writeIncomingData(report);
        CardData card = cards.poll(5, TimeUnit.SECONDS);

        assertNotNull(card);
        // Only the first swipe.length bytes are compared; whatever follows them in getData is not
        // checked.
        assertEquals("%B4111111111111111^DOE/JOHN^2512?\r", new String(card.getData(), 0, swipe.length, StandardCharsets.US_ASCII));
    }

    @Test
    public void aDeniedPermissionThenDisconnectLeavesNoReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice reader = hidReader(32);
        // false leaves the permission not granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(reader, false);
        link = new UsbCardReader();
        // context and address are set directly because this test connects without an MscraDevice
        // setup.
        link.context = app;
        link.address = "";

        link.connect();
        assertEquals(2, link.state);
        link.usbReceiver.onReceive(app, new Intent("com.syvivia.mobile.android.mtlib.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, reader).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // A denied permission drops the link to state 1.
        assertEquals(1, link.state);
        link.disconnect();

        // Counts registrations of this receiver with the application; zero means denial plus
        // disconnect left none registered.
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver == link.usbReceiver).count());
    }
}
