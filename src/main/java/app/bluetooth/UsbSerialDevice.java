/*
 * Connects a card reader through a USB-serial adapter. connect picks the first attached supported
 * device (by name when address is set), registers usbReceiver for the permission answer and
 * attach/detach, then opens it at once if permission is already held or requests permission and
 * leaves the state at 2. setDevice opens the driver and routes each chunk the driver reads to the
 * owner. State runs 1, 2, then 3 on success or back to 1 on failure; disconnect passes through 4
 * to 1, closing the driver and unregistering the receiver.
 */
package app.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import pair.IntPair;
import pair.PrintTask;
import usbserial.UsbSerialDriver;

/**
 * The SCRA reader's serial link through a USB-serial adapter (FTDI, CP210x, PL2303, CH34x or CDC
 * ACM, see usbserial). DeviceReceiver kind 1 calls setDevice once permission is granted. What the
 * reader sends goes to the device as card data and as command data, like the Bluetooth link.
 */
public final class UsbSerialDevice extends Connection {
    public static final String ACTION_USB_PERMISSION = "com.syvivia.mobile.android.mtlib.USB_SERIAL_PERMISSION";
    public static final int BAUD_RATE = 9600;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public UsbSerialDriver driver;
    public final DeviceReceiver usbReceiver = new DeviceReceiver(this, 1);

    public static boolean isSupportedDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        // A device matches when any pair in these four tables has its vendor id as first and its
        // product id as second.
        for (IntPair[] table : new IntPair[][]{PrintTask.setGrayIds, PrintTask.printBitmapIds, PrintTask.lineCodingIds, PrintTask.cdcIds}) {
            for (IntPair pair : table) {
                if (pair.first == device.getVendorId() && pair.second == device.getProductId()) {
                    return true;
                }
            }
        }
        // Devices in no table still count if any interface has the CDC data class.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }

    /** Opens the adapter's driver at BAUD_RATE and starts reading; false when no driver fits. */
    public static boolean setDevice(UsbSerialDevice link, UsbDevice device) {
        UsbDeviceConnection connection = link.usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        UsbSerialDriver serialDriver = UsbSerialDriver.createDriver(device, connection);
        if (serialDriver == null) {
            // Closing here means a failed driver lookup does not leave the device connection open.
            connection.close();
            return false;
        }
        serialDriver.open();
        serialDriver.setBaudRate(BAUD_RATE);
        // Without a read thread no callback is set, so nothing read is forwarded. Each chunk goes
        // to both handlers, and owner is read at each delivery, so chunks arriving while it is
        // null are dropped.
        if (serialDriver.readThread != null) {
            serialDriver.readThread.callback = data -> {
                MscraDevice owner = link.owner;
                if (owner != null) {
                    owner.handleCardData(data);
                    owner.handleCommandData(data);
                }
            };
        }
        link.driver = serialDriver;
        return true;
    }

    @Override
    public final void connect() {
        // Only a disconnected link (state 1) may start connecting; any other state just logs and
        // returns.
        if (this.state != 1) {
            Log.i("m0", "State is not Disconnected, cannot connect at this time.");
            return;
        }
        setState(2);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        UsbDevice found = ReaderLinkSupport.findUsbDevice(this.usbManager, UsbSerialDevice::isSupportedDevice, this.address);
        if (found == null) {
            Log.w("m0", "USB serial device was not found");
            setState(1);
            return;
        }
        this.permissionIntent = ReaderLinkSupport.usbPermissionIntent(this.context, ACTION_USB_PERMISSION);
        ReaderLinkSupport.registerUsbReceiver(this.context, this.usbReceiver, ACTION_USB_PERMISSION,
                UsbManager.ACTION_USB_DEVICE_ATTACHED,
                UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (this.usbManager.hasPermission(found)) {
            boolean opened = setDevice(this, found);
            if (!opened) {
                // When opening fails the receiver is dropped, so a later connect starts from a
                // clean state 1.
                ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
            }
            setState(opened ? 3 : 1);
        } else {
            this.usbManager.requestPermission(found, this.permissionIntent);
        }
    }

    @Override
    public final void disconnect() {
        // Already disconnected: there is no driver to close, but the receiver is still
        // unregistered, which is harmless if it was never registered.
        if (this.state == 1) {
            ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
            return;
        }
        setState(4);
        if (this.driver != null) {
            this.driver.close();
            this.driver = null;
        }
        ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
        setState(1);
    }

    @Override
    public final DeviceFeatures createOptions() {
        return ReaderLinkSupport.richCardDataFeatures();
    }

    /** Commands go out as ASCII hex ended by a carriage return, as over Bluetooth. */
    @Override
    public final boolean sendData(byte[] data) {
        UsbSerialDriver d = this.driver;
        // Returns false before sending anything unless connected (state 3) with a driver and
        // non-empty data.
        if (this.state != 3 || d == null || data == null || data.length == 0) {
            return false;
        }
        byte[] hex = app.parcel.ParcelReader.bytesToHex("", data).getBytes();
        // The hex text gets one extra byte for the carriage return (13): a 2-byte command becomes
        // 4 hex characters plus CR, 5 bytes in all.
        byte[] packet = java.util.Arrays.copyOf(hex, hex.length + 1);
        packet[hex.length] = 13;
        d.appendToBuffer(packet);
        return true;
    }
}
