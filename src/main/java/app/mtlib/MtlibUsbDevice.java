/*
 * Links to a CMF reader over USB HID, vendor 2049 (0x0801) and product 27. open() finds a matching
 * device and asks for permission, and a DeviceReceiver of kind 9 takes over from the permission,
 * attach and detach broadcasts. open() itself sets none of connection, usbInterface or endpoint,
 * so send() does nothing and run() has nothing to read until they are set. run() hands each input
 * report to deliver(). disconnect() stops the read thread, releases the interface, closes the
 * connection and unregisters the receiver.
 */
package app.mtlib;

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

import java.util.Arrays;

/**
 * A CMF reader over USB HID (vendor 0x0801, product 27). DeviceReceiver (default kind) opens the
 * device on permission and reads its descriptors; run() reads input reports; send writes feature
 * reports (HID SET_REPORT) of expectedReportLength bytes, or of the data's size while unknown.
 */
public final class MtlibUsbDevice extends ApduSession {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.mtlib.USB_PERMISSION";
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint;
    public UsbDeviceConnection connection;
    /**
     * Starts true and disconnect() sets it back to true; run() passes it to the report reader as
     * its stop test.
     */
    public volatile boolean stopRequested = true;
    public Thread readThread;
    /**
     * Stays at -1 until a report length is learned, so Math.max in send() falls back to the data's
     * own length.
     */
    public int expectedReportLength = -1;
    public DeviceReceiver usbReceiver;

    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 2049 && device.getProductId() == 27;
    }

    @Override
    public void open() {
        setState(2);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // A null address is passed on as empty, which the base class takes to mean the first
        // reader found.
        UsbDevice found = ReaderLinkSupport.findUsbDevice(this.usbManager, MtlibUsbDevice::isSupportedDevice, this.address == null ? "" : this.address);
        if (found == null) {
            Log.w("k", "USB Device was not found");
            setState(1);
            return;
        }
        this.usbReceiver = new DeviceReceiver(this, 9);
        this.permissionIntent = ReaderLinkSupport.usbPermissionIntent(this.context, ACTION_USB_PERMISSION);
        ReaderLinkSupport.registerUsbReceiver(this.context, this.usbReceiver, ACTION_USB_PERMISSION,
                UsbManager.ACTION_USB_DEVICE_ATTACHED,
                UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.usbManager.requestPermission(found, this.permissionIntent);
    }

    /** A standard GET_DESCRIPTOR; type in the high byte of typeAndIndex, index in the low byte. */
    public final int getDescriptor(int typeAndIndex, byte[] buffer) {
        return ReaderLinkSupport.getDescriptor(this.connection, typeAndIndex, buffer);
    }

    @Override
    public void send(byte[] data) {
        UsbDeviceConnection c = this.connection;
        if (c == null) {
            return;
        }
        // Short data is padded with zeros up to the report length and long data is sent whole,
        // never cut. For example, with expectedReportLength 64 and 10 bytes of data, a 64-byte
        // report goes out.
        int length = Math.max(this.expectedReportLength, data.length);
        byte[] report = Arrays.copyOf(data, length);
        // Request type 33 (0x21: host to device, class, interface) with request 9 is HID
        // SET_REPORT. wValue 0x0300 is report type 3 (feature) with report id 0, sent to interface
        // 0 with a 5-second timeout.
        c.controlTransfer(33, 9, 0x0300, 0, report, length, 5000);
    }

    @Override
    public void run() {
        ReaderLinkSupport.readInputReports(() -> this.connection, this.endpoint, () -> this.stopRequested, this::deliver);
    }

    public final void disconnect() {
        // State 4 is reported before teardown and state 1 after it, so the handler sees both even
        // when nothing was open.
        setState(4);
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
        setState(1);
    }

    @Override
    public void close() {
        disconnect();
    }
}
