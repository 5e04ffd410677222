/*
 * Runs a serial link to a card reader over USB bulk transfers. connect finds a supported device at
 * the given address and registers usbReceiver for the permission result and for detachment. With
 * permission already held, setDevice opens the device, claims its CDC data interface, picks the
 * bulk endpoints and starts a thread running run; otherwise permission is requested. run polls the
 * IN endpoint and forwards each non-empty chunk to the callback until stopRequested is set or the
 * connection goes away. sendData writes to the OUT endpoint, and disconnect stops the loop and
 * releases the device.
 */
package app.websocket;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.bluetooth.DeviceReceiver;
import app.bluetooth.ReaderLinkSupport;
import app.tasks.MultiTaskHandler;

import java.util.Arrays;

/**
 * The MMS reader's serial link over USB (a CDC data interface, class 10, of a vendor 0x0801
 * device). DeviceReceiver kind 4 calls setDevice once permission is granted; the read thread hands
 * what the bulk IN endpoint delivers to the manager, sendData writes to bulk OUT.
 */
public final class UsbHidDeviceHandler extends AbstractConnection {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.mtlib.USB_SERIAL_PERMISSION";
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public UsbDeviceConnection connection;
    public volatile boolean stopRequested = true;
    public Thread readThread;
    public DeviceReceiver usbReceiver;

    /**
     * Returns the first interface whose class is CDC data (10), or null when the device has none.
     */
    public static UsbInterface dataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    public static boolean isSupportedDevice(UsbDevice device) {
        // 2049 is vendor 0x0801, and a device qualifies only if it also has a CDC data interface.
        return device != null && device.getVendorId() == 2049 && dataInterface(device) != null;
    }

    /** Opens the device, claims its data interface and starts reading; false when that fails. */
    public static boolean setDevice(UsbHidDeviceHandler handler, UsbDevice device) {
        UsbInterface dataInterface = dataInterface(device);
        UsbDeviceConnection c = handler.usbManager.openDevice(device);
        // The true argument to claimInterface forces the claim, detaching a kernel driver that
        // holds the interface. On any failure, an opened connection is closed before false is
        // returned.
        if (dataInterface == null || c == null || !c.claimInterface(dataInterface, true)) {
            if (c != null) {
                c.close();
            }
            return false;
        }
        // Bulk endpoints are sorted by direction, and if several exist the last one of each
        // direction wins; other endpoint types are ignored.
        for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
            UsbEndpoint e = dataInterface.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (e.getDirection() == UsbConstants.USB_DIR_IN) {
                    handler.inEndpoint = e;
                } else {
                    handler.outEndpoint = e;
                }
            }
        }
        handler.usbInterface = dataInterface;
        handler.connection = c;
        // stopRequested is cleared before the thread starts; otherwise run's loop would exit at
        // once.
        handler.stopRequested = false;
        handler.readThread = new Thread(handler);
        handler.readThread.start();
        return true;
    }

    @Override
    public void initialize(Context context, MultiTaskHandler callback) {
        this.context = context;
        this.callback = callback;
        this.usbReceiver = new DeviceReceiver(this, 4);
    }

    @Override
    public void connect() {
        if (this.state != ConnectionState.Disconnected && this.state != ConnectionState.Error) {
            Log.i("i", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(ConnectionState.Connecting);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = ReaderLinkSupport.findUsbDevice(this.usbManager, UsbHidDeviceHandler::isSupportedDevice, this.address);
        if (found == null) {
            this.errorMessage = "USB serial device not found";
            setState(ConnectionState.Error);
            setState(ConnectionState.Disconnected);
            return;
        }
        this.permissionIntent = ReaderLinkSupport.usbPermissionIntent(this.context, ACTION_USB_PERMISSION);
        ReaderLinkSupport.registerUsbReceiver(this.context, this.usbReceiver, ACTION_USB_PERMISSION,
                UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Connected only if setDevice succeeds; without permission the state stays Connecting
        // here.
        if (this.usbManager.hasPermission(found)) {
            setState(setDevice(this, found) ? ConnectionState.Connected : ConnectionState.Disconnected);
        } else {
            this.usbManager.requestPermission(found, this.permissionIntent);
        }
    }

    @Override
    public void disconnect() {
        // Setting the stop flag ends run's loop after its current transfer of at most 200 ms, and
        // clearing connection below also makes the loop break.
        this.stopRequested = true;
        Thread thread = this.readThread;
        this.readThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        if (this.connection != null) {
            this.connection.releaseInterface(this.usbInterface);
            this.connection.close();
            this.connection = null;
        }
        ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
        setState(ConnectionState.Disconnected);
    }

    @Override
    public void sendData(byte[] data) {
        UsbDeviceConnection c = this.connection;
        if (c == null || this.outEndpoint == null) {
            Log.i("i", "sendData: not connected");
            return;
        }
        // A negative result means the transfer failed within its 5000 ms timeout, and it is only
        // logged.
        if (c.bulkTransfer(this.outEndpoint, data, data.length, 5000) < 0) {
            Log.i("i", "sendData: transfer failed");
        }
    }

    @Override
    public void run() {
        // The buffer holds one packet of the IN endpoint, or 64 bytes if no IN endpoint was found.
        byte[] buffer = new byte[this.inEndpoint == null ? 64 : this.inEndpoint.getMaxPacketSize()];
        while (!this.stopRequested) {
            UsbDeviceConnection c = this.connection;
            if (c == null || this.inEndpoint == null) {
                break;
            }
            // The 200 ms timeout keeps the loop rechecking stopRequested; a timeout or error
            // returns 0 or less and is skipped.
            int n = c.bulkTransfer(this.inEndpoint, buffer, buffer.length, 200);
            if (n > 0 && this.callback != null) {
                // Copying hands over exactly n bytes and keeps the reused buffer from changing
                // data the callback still holds.
                this.callback.onDataReceived(Arrays.copyOf(buffer, n));
            }
        }
    }
}
