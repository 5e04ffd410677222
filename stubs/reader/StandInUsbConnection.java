// Stand-in for the USB host side of an opened device (a Robolectric shadow of UsbDeviceConnection, with
// StandInUsbRequest): a device attached at a path gets the data of each HID SET_REPORT sent to it, and its input
// reports reach the app's interrupt-IN request one report at a time, short reports staying short.
package reader;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbRequest;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiConsumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class StandInUsbConnection extends ShadowUsbDeviceConnection {
    /** The devices by USB path: each is handed this connection and the data of a SET_REPORT sent to it. */
    public static final Map<String, BiConsumer<StandInUsbConnection, byte[]>> DEVICES = new ConcurrentHashMap<>();
    /** The device's input reports, in order, for the app's next request. */
    public final BlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();
    UsbRequest request;

    @RealObject
    private UsbDeviceConnection real;

    /** A HID SET_REPORT (class request 9 to an interface) goes to the device; anything else answers its length. */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
        BiConsumer<StandInUsbConnection, byte[]> target = DEVICES.get(device.getDeviceName());
        if (target != null && requestType == 0x21 && request == 9) {
            target.accept(this, Arrays.copyOf(buffer, length));
        }
        return length;
    }

    @Implementation
    protected UsbRequest requestWait() {
        return request;
    }

    /** After each test: no device is attached any more. */
    @Resetter
    public static void reset() {
        DEVICES.clear();
        StandInReader.ATTACHED.clear();
    }
}
