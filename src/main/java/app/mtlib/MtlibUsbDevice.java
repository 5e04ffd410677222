package app.mtlib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import app.bluetooth.DeviceReceiver;

import java.nio.ByteBuffer;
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
    public volatile boolean stopRequested = true;
    public Thread readThread;
    public int expectedReportLength = -1;
    public DeviceReceiver usbReceiver;

    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 2049 && device.getProductId() == 27;
    }

    @Override
    public void open() {
        setState(2);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = null;
        for (UsbDevice candidate : this.usbManager.getDeviceList().values()) {
            if (isSupportedDevice(candidate) && (this.key == null || this.key.isEmpty() || this.key.equals(candidate.getDeviceName()))) {
                found = candidate;
                break;
            }
        }
        if (found == null) {
            Log.w("k", "USB Device was not found");
            setState(1);
            return;
        }
        this.usbReceiver = new DeviceReceiver(this, 9);
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        intent.setPackage(this.context.getPackageName());
        this.permissionIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.context.registerReceiver(this.usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        this.usbManager.requestPermission(found, this.permissionIntent);
    }

    /** A standard GET_DESCRIPTOR; type in the high byte of i, index in the low byte. */
    public final int getDescriptor(int i, byte[] b) {
        UsbDeviceConnection c = this.connection;
        return c == null ? 0 : c.controlTransfer(129, 6, i, 0, b, b.length, 200);
    }

    @Override
    public void send(byte[] data) {
        UsbDeviceConnection c = this.connection;
        if (c == null) {
            return;
        }
        int length = Math.max(this.expectedReportLength, data.length);
        byte[] report = Arrays.copyOf(data, length);
        c.controlTransfer(33, 9, 0x0300, 0, report, length, 5000);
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
                deliver(Arrays.copyOf(buffer.array(), buffer.position()));
            }
        }
        request.close();
    }

    public final void disconnect() {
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
        try {
            this.context.unregisterReceiver(this.usbReceiver);
        } catch (Exception ignored) {
        }
        setState(1);
    }

    @Override
    public void close() {
        disconnect();
    }
}
