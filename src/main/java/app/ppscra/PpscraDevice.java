package app.ppscra;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import app.bluetooth.DeviceReceiver;
import app.bluetooth.DeviceTask;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The PPSCRA reader's USB HID link (a vendor 0x0801 HID device). DeviceReceiver kind 8 opens it
 * on permission and reads its descriptors (which may update reportSizes, input report id to data
 * size); each input report is handed to processInputReport on its own thread (DeviceTask type 11).
 * Commands go out as output reports.
 */
public final class PpscraDevice extends PpscraConnection {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.ppscra.USB_PERMISSION";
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
        if (this.state != 2) {
            Log.i("m", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(3);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = null;
        for (UsbDevice candidate : this.usbManager.getDeviceList().values()) {
            if (isSupportedDevice(candidate) && (this.address.isEmpty() || this.address.equals(candidate.getDeviceName()))) {
                found = candidate;
                break;
            }
        }
        if (found == null) {
            setState(2);
            return;
        }
        this.usbReceiver = new DeviceReceiver(this, 8);
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        intent.setPackage(this.context.getPackageName());
        this.permissionIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.context.registerReceiver(this.usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        this.usbManager.requestPermission(found, this.permissionIntent);
    }

    public final int getDescriptor(int i, byte[] b) {
        UsbDeviceConnection c = this.connection;
        return c == null ? 0 : c.controlTransfer(129, 6, i, 0, b, b.length, 200);
    }

    /** An input report: [report id, data...]; a known report size trims the data. */
    public final void processInputReport(byte[] report) {
        if (report.length < 2) {
            return;
        }
        Object size = reportSizes.get((int) report[0]);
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
        return c.controlTransfer(33, 9, 0x0200, 0, data, data.length, 5000) >= 0;
    }

    @Override
    public void run() {
        UsbRequest request = new UsbRequest();
        if (!request.initialize(this.connection, this.endpoint)) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(this.endpoint.getMaxPacketSize());
        while (!this.stopRequested) {
            UsbDeviceConnection c = this.connection;
            if (c == null) {
                break;
            }
            buffer.clear();
            request.queue(buffer, buffer.capacity());
            if (c.requestWait() == request && buffer.position() > 0) {
                new Thread(new DeviceTask(11, this, Arrays.copyOf(buffer.array(), buffer.position()))).start();
            }
        }
        request.close();
    }

    @Override
    public void disconnect() {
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
        try {
            this.context.unregisterReceiver(this.usbReceiver);
        } catch (Exception ignored) {
        }
        setState(2);
    }
}
