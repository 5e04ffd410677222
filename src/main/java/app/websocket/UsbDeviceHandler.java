/*
 * Runs a USB HID link to a card reader. connect finds a supported device at the given address and
 * registers usbReceiver for the permission result and for detachment. When permission is already
 * held it sets the device up at once; otherwise it asks for permission. run hands each input
 * report to the callback, sendData writes output reports through control transfers, and disconnect
 * stops reading and releases the device and receiver.
 */
package app.websocket;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.bluetooth.DeviceReceiver;
import app.bluetooth.ReaderLinkSupport;
import app.tasks.MultiTaskHandler;

/**
 * The MMS reader's USB HID link (vendor 0x0801, products 0x2020, 0x2023, 0x2024). DeviceReceiver
 * kind 5 opens and claims the device once permission is granted; run() reads input reports and
 * hands them to the manager; sendData writes output reports.
 */
public final class UsbDeviceHandler extends AbstractConnection {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.mmx.USB_PERMISSION";
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint;
    public int interfaceProtocol;
    public UsbDeviceConnection connection;
    /**
     * Starts true, meaning no read loop should run, and disconnect sets it back to true.
     */
    public volatile boolean stopRequested = true;
    public Thread readThread;
    public DeviceReceiver usbReceiver;

    public static boolean isSupportedDevice(UsbDevice device) {
        // 2049 is vendor 0x0801, and only the three listed product IDs are accepted.
        if (device == null || device.getVendorId() != 2049) {
            return false;
        }
        int productId = device.getProductId();
        return productId == 0x2020 || productId == 0x2023 || productId == 0x2024;
    }

    @Override
    public void initialize(Context context, MultiTaskHandler callback) {
        this.context = context;
        this.callback = callback;
        this.usbReceiver = new DeviceReceiver(this, 5);
    }

    @Override
    public void connect() {
        if (this.state != ConnectionState.Disconnected && this.state != ConnectionState.Error) {
            Log.i("j", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(ConnectionState.Connecting);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = ReaderLinkSupport.findUsbDevice(this.usbManager, UsbDeviceHandler::isSupportedDevice, this.address);
        if (found == null) {
            this.errorMessage = "USB device not found";
            setState(ConnectionState.Error);
            setState(ConnectionState.Disconnected);
            return;
        }
        this.permissionIntent = ReaderLinkSupport.usbPermissionIntent(this.context, ACTION_USB_PERMISSION);
        ReaderLinkSupport.registerUsbReceiver(this.context, this.usbReceiver, ACTION_USB_PERMISSION,
                UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (this.usbManager.hasPermission(found)) {
            // Connected needs both a successful setDevice in the receiver and a stored connection;
            // otherwise the link falls back to Disconnected. Without permission the state stays
            // Connecting here.
            setState(this.usbReceiver.setDevice(found) && this.connection != null ? ConnectionState.Connected : ConnectionState.Disconnected);
        } else {
            this.usbManager.requestPermission(found, this.permissionIntent);
        }
    }

    @Override
    public void disconnect() {
        // The stop flag goes first, then the read thread is interrupted, and only after that is
        // the interface released and the connection closed.
        this.stopRequested = true;
        Thread thread = this.readThread;
        this.readThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        if (this.connection != null) {
            if (this.usbInterface != null) {
                this.connection.releaseInterface(this.usbInterface);
            }
            this.connection.close();
            this.connection = null;
        }
        ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
        setState(ConnectionState.Disconnected);
    }

    /** HID SET_REPORT (output report 0) with the data. */
    @Override
    public void sendData(byte[] data) {
        UsbDeviceConnection c = this.connection;
        if (c == null) {
            Log.i("j", "sendData: not connected");
            return;
        }
        // By the HID class request layout, 33 (0x21) is a host-to-device class request to an
        // interface, 9 is SET_REPORT, and 0x0200 puts report type 2 (output) in the high byte and
        // report ID 0 in the low byte. The result is only logged, with a 5000 ms timeout.
        int written = c.controlTransfer(33, 9, 0x0200, this.usbInterface.getId(), data, data.length, 5000);
        Log.i("j", "sendData written=" + written);
    }

    @Override
    public void run() {
        // The lambdas read connection and stopRequested each time they are called instead of
        // capturing their values when reading starts.
        ReaderLinkSupport.readInputReports(() -> this.connection, this.endpoint, () -> this.stopRequested, report -> {
            if (this.callback != null) {
                this.callback.onDataReceived(report);
            }
        });
    }
}
