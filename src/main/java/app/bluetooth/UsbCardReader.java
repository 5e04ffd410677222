/*
 * Finds a supported USB card reader, asks for permission to use it, sends HID feature reports to
 * it and polls its input reports on a reader thread. connect moves the state from 1 (Disconnected)
 * to 2, chooses a device by address or by vendor and product id, registers usbReceiver and calls
 * requestPermission. run polls only while the state is 3 and connection and endpoint are set, and
 * hands each report to a DeviceTask on a new thread. sendFeatureReport sizes a report from
 * getReportId and expectedReportLength, then starts a FeatureReportReader for the reply.
 * disconnect sets state 4, stops the loop, closes the connection and returns to state 1.
 */
package app.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UsbCardReader extends Connection {
    public static final int NO_FLAGS = 0;
    public UsbManager usbManager;
    public UsbEndpoint endpoint;
    /**
     * connect sets this to -1, meaning unknown, so sendFeatureReport falls back to 60 bytes (61
     * with a report id). A value of 0 or more counts payload bytes only, and one byte is added
     * when a report id leads.
     */
    public int expectedReportLength;
    public byte[] lastData;
    public final Object readLock;
    public int interfaceProtocol = 0;
    public String reportName;
    /**
     * Guards only the state check and transition at the start of connect and disconnect, so two
     * callers cannot both begin; the rest of each method runs outside the lock.
     */
    public final Object connectionLock;
    public final Object stateLock = new Object();
    /**
     * The polling thread, if any; disconnect sets stopRequested, clears this field and then
     * interrupts the thread it held.
     */
    public Thread readThread = null;
    /**
     * Starts true, so run exits at once unless this is cleared before polling begins; disconnect
     * sets it true again to end the loop.
     */
    public boolean stopRequested = true;
    public UsbInterface usbInterface;
    public String deviceTag;
    public UsbDevice device;
    public UsbDeviceConnection connection;
    /**
     * Registered by connect for attach, detach and permission broadcasts and unregistered by
     * disconnect.
     */
    public final DeviceReceiver usbReceiver;
    public PendingIntent mPermissionIntent;

    public UsbCardReader() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        lock.readLock();
        lock.writeLock();
        this.readLock = new Object();
        this.connectionLock = new Object();
        // The receiver is built once here, so every connect registers the same instance and
        // disconnect can unregister it.
        this.usbReceiver = new DeviceReceiver(this, 2);
    }

    /**
     * Returns true only for a non-null device whose vendor id and product id both match; any
     * exception while checking is logged and treated as unsupported.
     */
    public static boolean isSupportedDevice(final UsbDevice usbDevice) {
        try {
            if (usbDevice != null) {
                final int vendorId = usbDevice.getVendorId();
                short[] shortcodes;
                int productId;
                // supported readers share one vendor id; their product ids are in SHORT_CODES
                if (vendorId == 2049) {
                    shortcodes = BluetoothConstants.SHORT_CODES;
                    productId = usbDevice.getProductId();
                    // Only the first 16 entries are compared; if SHORT_CODES held fewer, the index
                    // exception would be caught below and the device reported as unsupported.
                    for (int i = 0; i < 16; ++i) {
                        if (productId == BluetoothConstants.SHORT_CODES[i]) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            com.google.android.gms.internal.clearcut.s_2.n(ex, new StringBuilder("isDeviceFound Exception Caught"), "q0");
        }
        return false;
    }

    @Override
    public final void connect() {
        // The 1 to 2 transition happens under the lock, so a second concurrent connect sees state
        // 2 and returns without doing anything.
        synchronized (this.connectionLock) {
            if (this.state != 1) {
                Log.i("q0", "State is not Disconnected, cannot connect at this time.");
                return;
            }
            this.setState(2);
        }
        Log.i("q0", "connecting");
        // Resetting to -1 makes later feature reports use the default sizes until something sets a
        // real length.
        this.expectedReportLength = -1;
        this.usbManager = (UsbManager) this.context.getSystemService("usb");
        Log.i("q0", "getDevice");
        // Accessories are only written to the log; the device is chosen from getDeviceList alone.
        final UsbAccessory[] accessoryList = this.usbManager.getAccessoryList();
        if (accessoryList != null) {
            RenvaNixHelper.logAppendInt(new StringBuilder("USB Accessory Count="), accessoryList.length, "q0");
            for (int i = 0; i < accessoryList.length; ++i) {
                Log.i("q0", "USB Accessory " + i + ":");
                Log.i("q0", "\tManafacturer=" + accessoryList[i].getManufacturer());
                Log.i("q0", "\tModel=" + accessoryList[i].getModel());
            }
        } else {
            Log.i("q0", "No USB Accessory found");
        }
        final HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
        UsbDevice usbDevice = null;
    // The labelled block lets the scan stop at the first supported device; falling out of the loop
    // leaves usbDevice null.
    findDevice:
        {
            usbDevice = null;
            // A non-empty address is used as a key of getDeviceList, which maps device names
            // to devices; no vendor or product check is applied to that device.
            if (!this.address.isEmpty()) {
                if (deviceList != null) {
                    usbDevice = deviceList.get(this.address);
                }
            }
            else {
                // With an empty address, devices are scanned in the map's iteration order, and the
                // first one isSupportedDevice accepts is chosen after its interfaces and endpoints
                // are logged.
                for (final UsbDevice candidate : deviceList.values()) {
                    Log.i("q0", "USB Device : VendorID=" + candidate.getVendorId() + ", ProductID=" + candidate.getProductId());
                    if (isSupportedDevice(candidate)) {
                        Log.i("q0", "getDevice found: " + candidate.getDeviceName());
                        Log.i("q0", "Model: " + candidate.getDeviceName());
                        Log.i("q0", "ID: " + candidate.getDeviceId());
                        Log.i("q0", "Class: " + candidate.getDeviceClass());
                        Log.i("q0", "Protocol: " + candidate.getDeviceProtocol());
                        Log.i("q0", "Vendor ID " + candidate.getVendorId());
                        Log.i("q0", "Product ID: " + candidate.getProductId());
                        Log.i("q0", "Interface count: " + candidate.getInterfaceCount());
                        Log.i("q0", "---------------------------------------");
                        for (int j = 0; j < candidate.getInterfaceCount(); ++j) {
                            final UsbInterface usbInterface = candidate.getInterface(j);
                            Log.i("q0", "  *****     *****");
                            Log.i("q0", "  Interface index: " + j);
                            Log.i("q0", "  Interface ID: " + usbInterface.getId());
                            Log.i("q0", "  Interface class: " + usbInterface.getInterfaceClass());
                            Log.i("q0", "  Interface protocol: " + usbInterface.getInterfaceProtocol());
                            Log.i("q0", "  Endpoint count: " + usbInterface.getEndpointCount());
                            for (int k = 0; k < usbInterface.getEndpointCount(); ++k) {
                                final UsbEndpoint endpoint = usbInterface.getEndpoint(k);
                                Log.i("q0", "    ++++   ++++   ++++");
                                Log.i("q0", "    Endpoint index: " + k);
                                Log.i("q0", "    Attributes: " + endpoint.getAttributes());
                                Log.i("q0", "    Direction: " + endpoint.getDirection());
                                Log.i("q0", "    Number: " + endpoint.getEndpointNumber());
                                Log.i("q0", "    Interval: " + endpoint.getInterval());
                                Log.i("q0", "    Packet size: " + endpoint.getMaxPacketSize());
                                Log.i("q0", "    Type: " + endpoint.getType());
                            }
                        }
                        usbDevice = candidate;
                        break findDevice;
                    }
                }
                usbDevice = null;
            }
        }
        this.device = usbDevice;
        // With no device, the state goes back to 1, so connect can be called again later; no
        // receiver has been registered yet at this point.
        if (this.device == null) {
            Log.w("q0", "USB Device was not found");
            this.setState(1);
            return;
        }
        Log.i("q0", "preparing mPermissionIntent ");
        // From API 31 up the permission PendingIntent is created with flag 33554432, and below
        // that with no flags; from API 34 its intent is also limited to this package with
        // setPackage.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 34) {
            Log.i("q0", "*** Android 14 or higher");
            final Intent intent = new Intent("com.syvivia.mobile.android.mtlib.USB_PERMISSION");
            intent.setPackage(this.context.getPackageName());
            this.mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, intent, 33554432);
        }
        else {
            final Context context = this.context;
            if (sdkInt > 30) {
                this.mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.syvivia.mobile.android.mtlib.USB_PERMISSION"), 33554432);
            }
            else {
                this.mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.syvivia.mobile.android.mtlib.USB_PERMISSION"), 0);
            }
        }
        // The permission action is in the filter, so the result of requestPermission below is
        // delivered to usbReceiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        intentFilter.addAction("com.syvivia.mobile.android.mtlib.USB_PERMISSION");
        Log.i("q0", "registering usbReceiver");
        final Context receiverContext = this.context;
        final DeviceReceiver usbReceiver = this.usbReceiver;
        if (sdkInt >= 34) {
            receiverContext.registerReceiver(usbReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            receiverContext.registerReceiver(usbReceiver, intentFilter);
        }
        // Permission is requested only after the receiver is registered, so the reply broadcast
        // cannot arrive unheard; the state stays 2 while waiting.
        if (this.device != null) {
            Log.i("q0", "requestPermission");
            this.usbManager.requestPermission(this.device, this.mPermissionIntent);
        }
    }

    @Override
    public final void disconnect() {
        // State 4 means a disconnect is already under way, so a second call returns; in state 1
        // there is nothing to close, but the receiver is still removed.
        synchronized (this.connectionLock) {
            if (this.state == 4) {
                Log.i("q0", "State is Disconnecting, cannot disconnect at this time.");
                return;
            }
            if (this.state == 1) {
                Log.i("q0", "State is Disconnected, cannot disconnect at this time.");
                // Removing the receiver here keeps a registration from an earlier connect from
                // outliving the connection.
                ReaderLinkSupport.unregisterQuietly(this.context, this.usbReceiver);
                return;
            }
            this.setState(4);
        }
        if (this.device != null) {
            try {
                if (this.readThread != null) {
                    // The flag is set before the interrupt because run catches
                    // InterruptedException from its sleep and keeps looping; only the flag makes
                    // it leave.
                    this.stopRequested = true;
                    final Thread thread = this.readThread;
                    this.readThread = null;
                    Log.i("q0", "Interrupt Thread");
                    thread.interrupt();
                }
                // The interface is released before the connection is closed; device and connection
                // are cleared only when a connection existed.
                if (this.connection != null) {
                    if (this.usbInterface != null) {
                        Log.i("q0", "Releasing Connection Interface ");
                        this.connection.releaseInterface(this.usbInterface);
                        this.usbInterface = null;
                    }
                    Log.i("q0", "Closing Connection");
                    this.connection.close();
                    this.device = null;
                    this.connection = null;
                }
            }
            catch (Exception ex) {
                Log.i("q0", "Exception: " + ex.toString());
            }
            // The state returns to 1 even if releasing or closing threw, because the exception is
            // only logged.
            this.setState(1);
        }
        if (this.usbReceiver != null) {
            Log.i("q0", "unregistering usbReceiver");
            // unregisterReceiver throws when the receiver is not registered, for example when
            // connect found no device, so the exception is caught and logged.
            try {
                this.context.unregisterReceiver(this.usbReceiver);
            }
            catch (Exception ex) {
                Log.i("q0", "Exception: " + ex.toString());
            }
        }
    }

    /**
     * Maps the product id to feature flags, with standard on unless cleared. Id 25 adds secure and
     * magstripe. Ids 28, 29 and 31 add secure, encrypted and emv. Id 30 is encrypted with standard
     * off, and id 32 adds extended. Any other id, including 33, keeps only standard. device is
     * read without a null check.
     */
    @Override
    public final DeviceFeatures createOptions() {
        final int productId = this.device.getProductId();
        final DeviceFeatures deviceFeatures = new DeviceFeatures();
        deviceFeatures.standard = true;
        if (productId != 25) {
            if (productId != 28 && productId != 29) {
                if (productId == 31) {
                    deviceFeatures.secure = true;
                    deviceFeatures.encrypted = true;
                    deviceFeatures.emv = true;
                } else if (productId == 30) {
                    deviceFeatures.standard = false;
                    deviceFeatures.encrypted = true;
                } else if (productId == 32) {
                    deviceFeatures.standard = true;
                    deviceFeatures.secure = false;
                    deviceFeatures.encrypted = false;
                    deviceFeatures.extended = true;
                } else if (productId == 33) {
                    deviceFeatures.standard = true;
                    deviceFeatures.secure = false;
                    deviceFeatures.encrypted = false;
                    deviceFeatures.extended = false;
                }
                return deviceFeatures;
            }
            deviceFeatures.secure = true;
            deviceFeatures.encrypted = true;
            deviceFeatures.emv = true;
        }
        else {
            deviceFeatures.secure = true;
            deviceFeatures.magstripe = true;
        }
        return deviceFeatures;
    }

    /**
     * Each model-type check returns false when no device is set; type A is product id 25, 17, 28
     * or 31.
     */
    @Override
    public final boolean isModelTypeA() {
        final UsbDevice device = this.device;
        if (device != null) {
            final int productId = device.getProductId();
            if (productId == 25 || productId == 17 || productId == 28 || productId == 31) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type B is product id 18 or 21335.
     */
    @Override
    public final boolean isModelTypeB() {
        final UsbDevice device = this.device;
        if (device != null) {
            final int productId = device.getProductId();
            if (productId == 18 || productId == 21335) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type C is product id 26 only.
     */
    @Override
    public final boolean isModelTypeC() {
        final UsbDevice device = this.device;
        if (device != null) {
            final int productId = device.getProductId();
            if (productId == 26) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }

    /**
     * Builds a zero-padded report and writes it with a control transfer. On success it starts a
     * FeatureReportReader with the same length and report id to read the reply. A null or empty
     * payload returns false without sending. Example: with expectedReportLength -1 and report id
     * 1, the report is 61 bytes, byte 0 is 1, and the payload starts at byte 1.
     */
    @Override
    public final boolean sendFeatureReport(final byte[] payload) {
        boolean written = false;
        if (payload == null || payload.length <= 0) {
            return written;
        }
        final byte reportId = this.getReportId();
        int reportLength = this.expectedReportLength;
        // A known length counts payload bytes only, so a leading report id needs one more byte;
        // for example, length 64 with id 1 gives a 65-byte report.
        if (reportLength >= 0) {
            if (reportId != 0) {
                reportLength++;
            }
        }
        else if (reportId != 0) {
            reportLength = 61;
        }
        else {
            reportLength = 60;
        }
        // The payload must fit in the report after the id byte, or arraycopy throws; shorter
        // payloads leave the tail as zeros.
        final byte[] report = new byte[reportLength];
        if (reportId == 0) {
            System.arraycopy(payload, 0, report, 0, payload.length);
        }
        else {
            report[0] = reportId;
            System.arraycopy(payload, 0, report, 1, payload.length);
        }
        if (this.connection != null) {
            // HID SET_REPORT with report type "feature" in the high byte
            final int reportTypeAndId = 0x0 | 0x300 | (reportId & 0xFF);
            // For report id 1 this value is 0x0301; masking with 0xFF keeps a byte id above 127
            // from spreading sign bits into the high byte.
            RenvaNixHelper.logFormatted("%04X", new Object[]{reportTypeAndId}, "setFeatureReport ReportTypeAndId=0x", "q0");
            // Request type 33 is host-to-device, class, interface; request 9 is SET_REPORT;
            // timeout 5000 ms. The transferred count is logged, and written is true only when the
            // transfer does not report failure with a negative count.
            final int transferred = this.connection.controlTransfer(33, 9, reportTypeAndId, 0, report, reportLength, 5000);
            com.google.android.gms.internal.clearcut.s_2.m(transferred, "setFeatureReport Written=", "q0");
            written = transferred >= 0;
        }
        // The reply reader starts only after a successful write, so nothing is awaited when the
        // transfer failed or there was no connection.
        if (written) {
            Log.i("q0", "readFeatureReportAsync");
            new FeatureReportReader(this, reportLength, reportId).start();
        }
        return written;
    }

    /**
     * Passes a private copy, so the caller may reuse its array. Data is dropped when owner
     * is null.
     */
    public final void deliverCardData(final byte[] array) {
        // Arrays.copyOf needs a non-null array, so array must not be null.
        final byte[] copy = Arrays.copyOf(array, array.length);
        RenvaNixHelper.logAppendInt(new StringBuilder("*** Card Data Length="), copy.length, "q0");
        if (this.owner != null) {
            this.owner.handleCardData(copy);
        }
    }

    /**
     * typeAndIndex holds the descriptor type in the high byte and the index in the low byte.
     * Returns the controlTransfer result, negative on failure, or 0 without a connection.
     */
    public final int getDescriptor(final int typeAndIndex, final byte[] buffer) {
        RenvaNixHelper.logFormatted("%04X", new Object[]{typeAndIndex}, "getDescriptor DescriptorTypeAndId=0x", "q0");
        if (this.connection != null) {
            // standard GET_DESCRIPTOR request
            final int controlTransfer = this.connection.controlTransfer(129, 6, typeAndIndex, 0, buffer, buffer.length, 200);
            com.google.android.gms.internal.clearcut.s_2.m(controlTransfer, "getDescriptor Length=", "q0");
            // Only the bytes actually returned are hex-logged; the rest of buffer is left
            // untouched. Request type 129 reads from the device, with a 200 ms timeout.
            if (controlTransfer > 0) {
                Log.i("q0", "Service descriptor=".concat(app.parcel.ParcelReader.bytesToHex("", Arrays.copyOfRange(buffer, 0, controlTransfer))));
            }
            return controlTransfer;
        }
        return 0;
    }

    /**
     * Returns 1 for the listed product ids, whose reports sendFeatureReport builds with a leading
     * id byte. Otherwise, or with no device, it returns 0, and the report starts directly with the
     * payload.
     */
    public final byte getReportId() {
        final UsbDevice device = this.device;
        if (device != null) {
            final int productId = device.getProductId();
            if (productId == 25 || productId == 26 || productId == 21335 || productId == 28 || productId == 29
                    || productId == 30 || productId == 31 || productId == 32 || productId == 33) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Body of the read thread: sizes the buffer by product, then keeps one UsbRequest queued at a
     * time while connected, and hands each non-empty result to a type 1 DeviceTask. It needs
     * device, connection and endpoint set before it starts.
     */
    @Override
    public final void run() {
        this.getReportId();
        final int productId = this.device.getProductId();
        int inputReportMaxSize;
        int pollingSize;
        // Product 32 reads at most one endpoint packet per request; for example, a max packet size
        // of 64 gives a 65-byte buffer polled 64 bytes at a time. Other products poll up to 2047
        // bytes into a 2048-byte buffer.
        if (productId == 32) {
            inputReportMaxSize = this.endpoint.getMaxPacketSize() + 1;
            pollingSize = this.endpoint.getMaxPacketSize();
        }
        else {
            inputReportMaxSize = 2048;
            pollingSize = 2047;
        }
        Log.i("q0", "*** inputReportMaxSize=" + inputReportMaxSize);
        Log.i("q0", "*** pollingSize=" + pollingSize);
        final ByteBuffer buffer = ByteBuffer.allocate(inputReportMaxSize);
        final UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(this.connection, this.endpoint);
        // poll input reports until disconnect sets stopRequested
        while (!this.stopRequested) {
            final int currentState = this.state;
            // Outside state 3, or without a connection, the loop only sleeps 1 ms and retries, so
            // it waits for the connection without queuing requests.
            if (this.connection == null || currentState != 3) {
                try {
                    Thread.sleep(1L);
                }
                catch (InterruptedException ex) {}
                continue;
            }
            if (currentState == 3) {
                try {
                    usbRequest.queue(buffer, pollingSize);
                    // requestWait blocks until any request on this connection completes; data is
                    // used only when the completed request is this one.
                    if (this.connection.requestWait() == usbRequest) {
                        // After completion, the buffer position is the count of bytes received, so
                        // an empty result (position 0) is skipped.
                        final int position = buffer.position();
                        if (position > 0) {
                            final byte[] data = new byte[position];
                            System.arraycopy(buffer.array(), 0, data, 0, position);
                            Log.i("q0", "*** Input Data Length=" + position);
                            // Each report is handled on a new thread so the loop can queue the
                            // next request at once, and the task gets its own copy of the bytes.
                            final DeviceTask task = new DeviceTask(this, 1);
                            if (position > 0) {
                                task.arg = Arrays.copyOf(data, position);
                            }
                            new Thread(task).start();
                        }
                    }
                }
                catch (Exception ex) {
                    Log.e("q0", "InputReport Thread USBRequest Exception: " + ex.toString());
                }
            }
            // clear resets the position to 0 so that the next completion's position again counts
            // only new bytes.
            buffer.clear();
            try {
                Thread.sleep(1L);
            }
            catch (InterruptedException ex) {}
        }
        // The request is closed once the loop ends; the connection itself is closed by disconnect.
        usbRequest.close();
        Log.i("q0", "*** Thread stops");
    }
}
