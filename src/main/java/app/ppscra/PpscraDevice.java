/*
 * Connects to a PPSCRA reader over USB HID and feeds its input reports to the GattDevice.
 * connect() runs only from state 2 and finds a vendor 2049 device whose first interface is HID,
 * then requests permission. A DeviceReceiver of kind 8 takes over from the permission, attach and
 * detach broadcasts; connect() itself sets no connection, interface or endpoint. run() reads input
 * reports and runs a DeviceTask of type 11 for each one on the read thread. sendData() sends
 * commands as HID output reports, and disconnect() releases the interface, closes the connection
 * and unregisters the receiver.
 */
package app.ppscra;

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
import app.bluetooth.DeviceTask;
import app.bluetooth.ReaderLinkSupport;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The PPSCRA reader's USB HID link (a vendor 0x0801 HID device). DeviceReceiver kind 8 opens it
 * on permission and reads its descriptors (which may update reportSizes, input report id to data
 * size); each input report is handed to processInputReport in order on the read thread (DeviceTask type 11).
 * Commands go out as output reports.
 */
public final class PpscraDevice extends PpscraConnection {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.ppscra.USB_PERMISSION";
    /**
     * Shared by every instance: maps an input report id, as an Integer, to its data length. It is
     * a raw map, so a value is cast to Integer when read.
     */
    public static final HashMap reportSizes = new HashMap();
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint;
    public UsbDeviceConnection connection;
    public volatile boolean stopRequested = true;
    public Thread readThread;
    public String reportName;
    public String deviceTag;
    public byte[] lastData;
    public DeviceReceiver usbReceiver;

    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 2049 && device.getInterfaceCount() > 0
                && device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_HID;
    }

    @Override
    public void connect() {
        // A connect() during connecting, connected or disconnecting is refused, so the receiver
        // and the permission request are never doubled.
        if (this.state != 2) {
            Log.i("m", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(3);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = ReaderLinkSupport.findUsbDevice(this.usbManager, PpscraDevice::isSupportedDevice, this.address);
        if (found == null) {
            setState(2);
            return;
        }
        this.usbReceiver = new DeviceReceiver(this, 8);
        this.permissionIntent = ReaderLinkSupport.usbPermissionIntent(this.context, ACTION_USB_PERMISSION);
        ReaderLinkSupport.registerUsbReceiver(this.context, this.usbReceiver, ACTION_USB_PERMISSION,
                UsbManager.ACTION_USB_DEVICE_ATTACHED,
                UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.usbManager.requestPermission(found, this.permissionIntent);
    }

    public final int getDescriptor(int typeAndIndex, byte[] buffer) {
        return ReaderLinkSupport.getDescriptor(this.connection, typeAndIndex, buffer);
    }

    /** An input report: [report id, data...]; a known report size trims the data. */
    public final void processInputReport(byte[] report) {
        // A report needs its id and at least one data byte; anything shorter is dropped.
        if (report.length < 2) {
            return;
        }
        // report[0] is a signed byte, so an id above 127 is looked up as a negative key.
        Object size = reportSizes.get((int) report[0]);
        // For example, with a size of 8 for id 1, a 65-byte report passes on 8 data bytes; with no
        // entry it passes all 64. A size larger than the report is capped at the data present.
        int length = size == null ? report.length - 1 : Math.min((Integer) size, report.length - 1);
        receive(Arrays.copyOfRange(report, 1, 1 + length));
    }

    /** HID SET_REPORT (output report 0) with the command. */
    @Override
    public boolean sendData(byte[] data) {
        UsbDeviceConnection c = this.connection;
        if (c == null) {
            return false;
        }
        // 0x21 with request 9 is HID SET_REPORT, and wValue 0x0200 is report type 2 (output) with
        // id 0. controlTransfer returns a negative value on failure, which becomes false.
        return c.controlTransfer(33, 9, 0x0200, 0, data, data.length, 5000) >= 0;
    }

    @Override
    public void run() {
        ReaderLinkSupport.readInputReports(() -> this.connection, this.endpoint, () -> this.stopRequested,
                report -> new DeviceTask(11, this, report).run());
    }

    @Override
    public void disconnect() {
        // State 5 is reported before teardown and state 2 after it, even when nothing was open, so
        // connect() can run again afterwards.
        setState(5);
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
        setState(2);
    }
}
