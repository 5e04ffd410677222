/*
 * Routes Android broadcasts to one device object chosen when the receiver is built. Kinds 0, 3 and
 * 7 handle Bluetooth bond-state changes, kind 6 handles a USB detach check that runs a plain
 * Runnable, and the rest handle USB permission, attach and detach events. The int kind decides how
 * target is cast and which branch of onReceive, setDevice and readDescriptors runs, so kind and
 * target must match or the casts fail. For USB kinds the path is onReceive, then setDevice to
 * check or request permission, pick interface 0 and its endpoint, open and claim a connection and
 * start a read thread. For kinds 2, 8 and the default, readDescriptors then reads device, string
 * and HID descriptors, fills identity fields and sets the final connected state. All per-device
 * state lives in public fields of the target objects, which this receiver reads and writes
 * directly.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pax.renvanix.usb.UsbUtil;

import app.ppscra.BluetoothHidConnection;
import app.ppscra.PpscraDevice;
import app.mtlib.MtlibUsbDevice;
import app.parcel.ParcelReader;
import app.websocket.BleDevice;
import app.websocket.ConnectionState;
import app.websocket.UsbDeviceHandler;
import app.websocket.UsbHidDeviceHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Each instance is bound to one kind and one target for its whole life, since both fields are
 * final; a second device type needs a second receiver.
 */
public final class DeviceReceiver extends BroadcastReceiver {

    // Selects which kind of object the target is and how each event is handled.
    public final int kind;
    /**
     * Cast to BluetoothConnection, UsbSerialDevice, UsbCardReader, BleDevice, UsbHidDeviceHandler,
     * UsbDeviceHandler, BluetoothHidConnection or PpscraDevice for kinds 0 to 5, 7 and 8. Any kind
     * outside 0 to 8 uses MtlibUsbDevice, and kind 6 only calls run().
     */
    public final Runnable target;

    /**
     * The target comes first and the kind second. Nothing checks that the target's class matches
     * the kind, so a mismatch shows up as a ClassCastException on the first broadcast.
     */
    public DeviceReceiver(Runnable runnable, int i) {
        this.kind = i;
        this.target = runnable;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The branch ignores the action for the bond-state kinds and reads only the extras, while
        // the USB kinds compare the action string first.
        switch (this.kind) {
            case 0: {
                // Kind 0 handles bond-state changes for a BluetoothConnection; its pairPending and
                // receiverRegistered flags decide what happens.
                BluetoothConnection bluetoothConnection = (BluetoothConnection) this.target;
                Handler handler = bluetoothConnection.handler;
                // The device name extra is used only for logging and to decide whether the
                // disconnect message is posted on failure.
                String deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing extra reads as -1, which matches neither branch below, so such a
                // broadcast is only logged.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.i("s", "Bond state changed for: " + deviceName + ", new state: " + bondState + " previous: " + intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1));
                Log.i("s", "BroadcastReceiver Bond State = " + bondState);
                // 12 is BluetoothDevice.BOND_BONDED. It only acts when a pairing was started
                // through pairPending; a bond that completes without it is just logged.
                if (bondState == 12) {
                    if (bluetoothConnection.pairPending) {
                        // The flag is cleared before unregistering, so a second BOND_BONDED
                        // broadcast cannot unregister the same receiver twice, which would make
                        // unregisterReceiver throw IllegalArgumentException.
                        if (bluetoothConnection.receiverRegistered) {
                            bluetoothConnection.receiverRegistered = false;
                            bluetoothConnection.context.unregisterReceiver(bluetoothConnection.bondReceiver);
                        }
                        Log.i("s", "Device has just been paired, disconnect and reconnect...");
                        // Message 3 reaches the target's Handler after one second; the log names
                        // this path as disconnect and reconnect. pairPending stays true on this
                        // path.
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessageDelayed(message, 1000L);
                    }
                } else if (bondState == 10) {
                    // 10 is BOND_NONE. Clearing pairPending means a later BOND_BONDED broadcast no
                    // longer takes the reconnect path above.
                    bluetoothConnection.pairPending = false;
                    Log.w("s", "*** Bonding Failure");
                    // The owner and its listener are both optional, and event 7 is sent only when
                    // both are set.
                    MscraDevice mscraDevice = bluetoothConnection.owner;
                    if (mscraDevice != null) {
                        DeviceListener listener = mscraDevice.listener;
                        if (listener != null) {
                            listener.onEvent(7, null);
                        }
                    }
                    // The delayed disconnect message is posted only when the broadcast carried no
                    // EXTRA_NAME. With a name present, the failure is reported to the listener but
                    // nothing is scheduled.
                    if (deviceName == null) {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessageDelayed(message, 1000L);
                        Log.i("s", "Disconnect...");
                    }
                }
                break;
            }
            case 1: {
                // Kind 1 serves a UsbSerialDevice. State 3 is set after a successful setDevice,
                // and state 1 after a failure or a refused permission.
                String action = intent.getAction();
                UsbSerialDevice usbSerialDevice;
                // This is the reply to a permission request made in setDevice. Locking on this
                // receiver keeps two permission replies from running setDevice at once; the attach
                // and detach branches do not take the lock.
                if ("com.syvivia.mobile.android.mtlib.USB_SERIAL_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        // Broadcasts for devices that isSupportedDevice rejects are ignored in
                        // every branch, including detach.
                        if (UsbSerialDevice.isSupportedDevice(usbDevice)) {
                            if (intent.getBooleanExtra("permission", false)) {
                                usbSerialDevice = (UsbSerialDevice) this.target;
                                // A target already at state 3 is left alone, so a repeated
                                // permission or attach broadcast does not reopen the device.
                                if (usbSerialDevice.state != 3) {
                                    // setDevice returns false both on failure and when it only
                                    // requested permission, so state 1 can also mean a permission
                                    // dialog is pending. The later permission broadcast re-enters
                                    // the branch above and retries.
                                    if (setDevice(usbDevice)) {
                                        ((UsbSerialDevice) this.target).setState(3);
                                    } else {
                                        ((UsbSerialDevice) this.target).setState(1);
                                    }
                                }
                            } else {
                                ((UsbSerialDevice) this.target).setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    // A newly attached device goes through the same setDevice path, which asks for
                    // permission first if the app lacks it.
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (UsbSerialDevice.isSupportedDevice(usbDevice)) {
                        usbSerialDevice = (UsbSerialDevice) this.target;
                        if (usbSerialDevice.state != 3) {
                            if (setDevice(usbDevice)) {
                                ((UsbSerialDevice) this.target).setState(3);
                            } else {
                                ((UsbSerialDevice) this.target).setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) && UsbSerialDevice.isSupportedDevice((UsbDevice) intent.getParcelableExtra("device"))) {
                    ((UsbSerialDevice) this.target).disconnect();
                }
                break;
            }
            case 2: {
                // Kind 2 serves a UsbCardReader. On success the state is not set here;
                // readDescriptors sets state 3 itself at the end.
                String action = intent.getAction();
                int state;
                if ("com.syvivia.mobile.android.mtlib.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        if (UsbCardReader.isSupportedDevice(usbDevice)) {
                            if (intent.getBooleanExtra("permission", false)) {
                                UsbCardReader usbCardReader = (UsbCardReader) this.target;
                                state = usbCardReader.state;
                                if (state != 3) {
                                    // readDescriptors needs the connection that setDevice stores,
                                    // so it may only run after a true result.
                                    if (setDevice(usbDevice)) {
                                        readDescriptors();
                                    } else {
                                        ((UsbCardReader) this.target).setState(1);
                                    }
                                }
                            } else {
                                ((UsbCardReader) this.target).setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // Unlike the permission branch, this branch also skips a null device before
                    // calling setDevice.
                    if (UsbCardReader.isSupportedDevice(usbDevice) && usbDevice != null) {
                        state = ((UsbCardReader) this.target).state;
                        if (state != 3) {
                            if (setDevice(usbDevice)) {
                                readDescriptors();
                            } else {
                                ((UsbCardReader) this.target).setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // Detaching any supported device disconnects the reader. The detached device
                    // is not compared with the one that was opened.
                    if (UsbCardReader.isSupportedDevice(usbDevice)) {
                        ((UsbCardReader) this.target).disconnect();
                    }
                }
                break;
            }
            case 3: {
                // Kind 3 follows the kind 0 steps for a BleDevice, with two differences: it
                // records a bonding-to-bonded transition, and it reports failure through
                // BleDevice.handleBondFailure.
                BleDevice bleDevice = (BleDevice) this.target;
                Handler handler = bleDevice.handler;
                String deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                // 11 is BOND_BONDING. bondedAfterPairing is only ever set here, never cleared, and
                // a missing previous state of -1 never sets it.
                if (previousBondState == 11 && bondState == 12 && bleDevice.waitingForBond) {
                    bleDevice.bondedAfterPairing = true;
                }
                UUID uuid = BleDevice.SERVICE_UUID;
                Log.i("e", "Bond state changed for: " + deviceName + ", new state: " + bondState + " previous: " + previousBondState);
                Log.i("e", "BroadcastReceiver Bond State = " + bondState);
                // As in kind 0, a completed bond acts only while pairPending is true, and the bond
                // receiver flag is cleared before unregistering.
                if (bondState == 12) {
                    if (bleDevice.pairPending) {
                        if (bleDevice.receiverRegistered) {
                            bleDevice.receiverRegistered = false;
                            bleDevice.context.unregisterReceiver(bleDevice.bondReceiver);
                        }
                        Log.i("e", "Device has just been paired, disconnect and reconnect...");
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessageDelayed(message, 1000L);
                    }
                } else if (bondState == 10) {
                    // Clearing pairPending stops a later BOND_BONDED from taking the reconnect
                    // path. handleBondFailure then takes the place of kind 0's listener call.
                    bleDevice.pairPending = false;
                    BleDevice.handleBondFailure(bleDevice);
                    // The disconnect message is again posted only when the broadcast had no device
                    // name, one second later.
                    if (deviceName == null) {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessageDelayed(message, 1000L);
                        Log.i("e", "Disconnect...");
                    }
                }
                break;
            }
            case 4: {
                // Kind 4 serves a UsbHidDeviceHandler with the same steps as kind 1, but the
                // states are ConnectionState values instead of ints.
                String action = intent.getAction();
                UsbHidDeviceHandler usbHidDeviceHandler;
                // Kind 1 listens for this same action string, so when both receivers are
                // registered, each filters by its own isSupportedDevice check.
                if ("com.syvivia.mobile.android.mtlib.USB_SERIAL_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        if (UsbHidDeviceHandler.isSupportedDevice(usbDevice)) {
                            if (intent.getBooleanExtra("permission", false)) {
                                usbHidDeviceHandler = (UsbHidDeviceHandler) this.target;
                                // A handler already Connected is skipped. Otherwise a false from
                                // setDevice, including one caused by a pending permission request,
                                // sets Disconnected.
                                if (usbHidDeviceHandler.state != ConnectionState.Connected) {
                                    if (setDevice(usbDevice)) {
                                        ((UsbHidDeviceHandler) this.target).setState(ConnectionState.Connected);
                                    } else {
                                        ((UsbHidDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                                    }
                                }
                            } else {
                                ((UsbHidDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (UsbHidDeviceHandler.isSupportedDevice(usbDevice)) {
                        usbHidDeviceHandler = (UsbHidDeviceHandler) this.target;
                        if (usbHidDeviceHandler.state != ConnectionState.Connected) {
                            if (setDevice(usbDevice)) {
                                ((UsbHidDeviceHandler) this.target).setState(ConnectionState.Connected);
                            } else {
                                ((UsbHidDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) && UsbHidDeviceHandler.isSupportedDevice((UsbDevice) intent.getParcelableExtra("device"))) {
                    ((UsbHidDeviceHandler) this.target).disconnect();
                }
                break;
            }
            case 5: {
                // Kind 5 serves a UsbDeviceHandler, following kind 1 but with its own permission
                // action string.
                String action = intent.getAction();
                UsbDeviceHandler usbDeviceHandler;
                if ("com.syvivia.mobile.android.mmx.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        if (UsbDeviceHandler.isSupportedDevice(usbDevice)) {
                            if (intent.getBooleanExtra("permission", false)) {
                                usbDeviceHandler = (UsbDeviceHandler) this.target;
                                // A permission reply for a handler already Connected changes
                                // nothing; a refused permission sets Disconnected.
                                if (usbDeviceHandler.state != ConnectionState.Connected) {
                                    if (setDevice(usbDevice)) {
                                        ((UsbDeviceHandler) this.target).setState(ConnectionState.Connected);
                                    } else {
                                        ((UsbDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                                    }
                                }
                            } else {
                                ((UsbDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (UsbDeviceHandler.isSupportedDevice(usbDevice)) {
                        usbDeviceHandler = (UsbDeviceHandler) this.target;
                        if (usbDeviceHandler.state != ConnectionState.Connected) {
                            if (setDevice(usbDevice)) {
                                ((UsbDeviceHandler) this.target).setState(ConnectionState.Connected);
                            } else {
                                ((UsbDeviceHandler) this.target).setState(ConnectionState.Disconnected);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) && UsbDeviceHandler.isSupportedDevice((UsbDevice) intent.getParcelableExtra("device"))) {
                    ((UsbDeviceHandler) this.target).disconnect();
                }
                break;
            }
            case 6:
                // Kind 6 acts only on a detach whose device matches the one UsbUtil.getDevice
                // returns for this context. The match is by vendor and product ID, and the target
                // runnable then runs on the thread delivering this broadcast.
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                    UsbDevice knownDevice = UsbUtil.getDevice(context);
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // A null on either side skips the call, so a detach with no device extra, or
                    // with no known device, does nothing. For example, the same vendor ID with a
                    // different product ID also does nothing.
                    if (!(usbDevice == null || knownDevice == null || usbDevice.getProductId() != knownDevice.getProductId() || usbDevice.getVendorId() != knownDevice.getVendorId())) {
                        this.target.run();
                        break;
                    }
                }
                break;
            case 7: {
                // Kind 7 works like kind 0 for a BluetoothHidConnection. It makes no listener call
                // on failure and waits two seconds, not one, before the disconnect message.
                BluetoothHidConnection bluetoothHidConnection = (BluetoothHidConnection) this.target;
                Handler handler = bluetoothHidConnection.handler;
                String deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.i("h", "Bond state changed for: " + deviceName + ", new state: " + bondState + " previous: " + intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1));
                Log.i("h", "BroadcastReceiver Bond State = " + bondState);
                if (bondState == 12) {
                    // The bond receiver is unregistered at most once, through the flag, before
                    // message 3 is posted after one second.
                    if (bluetoothHidConnection.pairPending) {
                        if (bluetoothHidConnection.receiverRegistered) {
                            bluetoothHidConnection.receiverRegistered = false;
                            bluetoothHidConnection.context.unregisterReceiver(bluetoothHidConnection.bondReceiver);
                        }
                        Log.i("h", "Device has just been paired, disconnect and reconnect...");
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessageDelayed(message, 1000L);
                    }
                } else if (bondState == 10) {
                    bluetoothHidConnection.pairPending = false;
                    Log.w("h", "*** Bonding Failure");
                    if (deviceName == null) {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessageDelayed(message, 2000L);
                        Log.i("h", "Disconnect...");
                    }
                }
                break;
            }
            case 8: {
                String action = intent.getAction();
                // Kind 8 serves a PpscraDevice. State 4 is set by readDescriptors on success, and
                // state 2 after a failed setDevice.
                if ("com.syvivia.mobile.android.ppscra.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        // Permission counts only for supported devices. A refusal leaves the state
                        // unchanged, unlike the other USB kinds, which set their failed state.
                        boolean permission = PpscraDevice.isSupportedDevice(usbDevice) && intent.getBooleanExtra("permission", false);
                        if (permission && ((PpscraDevice) this.target).state != 4) {
                            if (setDevice(usbDevice)) {
                                readDescriptors();
                            } else {
                                ((PpscraDevice) this.target).setState(2);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // On attach, setDevice requests permission when it is missing and carries on
                    // opening the device in the same call.
                    if (PpscraDevice.isSupportedDevice(usbDevice) && ((PpscraDevice) this.target).state != 4) {
                        if (setDevice(usbDevice)) {
                            readDescriptors();
                        } else {
                            ((PpscraDevice) this.target).setState(2);
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) && PpscraDevice.isSupportedDevice((UsbDevice) intent.getParcelableExtra("device"))) {
                    ((PpscraDevice) this.target).disconnect();
                }
                break;
            }
            default: {
                // Any kind outside 0 to 8 serves an MtlibUsbDevice, which shares kind 2's
                // permission action string. As in kind 2, success goes through readDescriptors,
                // which sets state 3.
                String action = intent.getAction();
                MtlibUsbDevice mtlibUsbDevice;
                if ("com.syvivia.mobile.android.mtlib.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        if (MtlibUsbDevice.isSupportedDevice(usbDevice)) {
                            boolean permission = intent.getBooleanExtra("permission", false);
                            mtlibUsbDevice = (MtlibUsbDevice) this.target;
                            if (permission) {
                                if (mtlibUsbDevice.state != 3) {
                                    if (setDevice(usbDevice)) {
                                        readDescriptors();
                                    } else {
                                        ((MtlibUsbDevice) this.target).setState(1);
                                    }
                                }
                            } else {
                                // A refused permission sets state 1 directly on the already cast
                                // target.
                                mtlibUsbDevice.setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (MtlibUsbDevice.isSupportedDevice(usbDevice)) {
                        mtlibUsbDevice = (MtlibUsbDevice) this.target;
                        if (mtlibUsbDevice.state != 3) {
                            if (setDevice(usbDevice)) {
                                readDescriptors();
                            } else {
                                ((MtlibUsbDevice) this.target).setState(1);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) && MtlibUsbDevice.isSupportedDevice((UsbDevice) intent.getParcelableExtra("device"))) {
                    ((MtlibUsbDevice) this.target).disconnect();
                }
                break;
            }
        }
    }

    /**
     * Prepares a USB device for the target named by kind and returns whether the target can now
     * use it. Callers in onReceive treat false as failure and set the kind's failed state.
     * onReceive calls it only from its USB branches.
     */
    public boolean setDevice(UsbDevice usbDevice) {
        switch (this.kind) {
            case 1: {
                UsbSerialDevice usbSerialDevice = (UsbSerialDevice) this.target;
                try {
                    // Kind 1 opens the device only when permission is already held. Otherwise it
                    // asks for permission, whose reply comes back as the permission broadcast, and
                    // returns false; the opening itself is left to UsbSerialDevice.setDevice.
                    if (usbSerialDevice.usbManager.hasPermission(usbDevice)) {
                        return UsbSerialDevice.setDevice(usbSerialDevice, usbDevice);
                    }
                    usbSerialDevice.usbManager.requestPermission(usbDevice, usbSerialDevice.permissionIntent);
                } catch (Exception e) {
                    // Any exception, including one from requestPermission, is logged and becomes
                    // false.
                    Log.i("m0", "Exception caught in setDevice()");
                }
                return false;
            }
            case 2: {
                UsbCardReader usbCardReader = (UsbCardReader) this.target;
                try {
                    // The permission request is asynchronous: this method does not wait for the
                    // reply and goes on to read the interfaces in the same call.
                    if (usbDevice != null && !usbCardReader.usbManager.hasPermission(usbDevice)) {
                        usbCardReader.usbManager.requestPermission(usbDevice, usbCardReader.mPermissionIntent);
                    }
                    Log.i("q0", "DeviceName=" + usbDevice.getDeviceName());
                    // Only interface 0 and its endpoint 0 are used. Counts or an endpoint type
                    // other than expected are logged but not rejected.
                    if (usbDevice.getInterfaceCount() != 1) {
                        Log.i("q0", "InterfaceCount() != 1");
                    }
                    UsbInterface usbInterface = usbDevice.getInterface(0);
                    usbCardReader.usbInterface = usbInterface;
                    if (usbInterface.getEndpointCount() != 1) {
                        Log.i("q0", "EndpointCount() != 1");
                    }
                    UsbEndpoint endpoint = usbCardReader.usbInterface.getEndpoint(0);
                    // 3 is UsbConstants.USB_ENDPOINT_XFER_INT, as the log text says.
                    if (endpoint.getType() != 3) {
                        Log.i("q0", "Endpoint Type != XFER_INT");
                    }
                    usbCardReader.endpoint = endpoint;
                    // The interface protocol decides both how the interface is claimed and
                    // whether a read thread starts.
                    usbCardReader.interfaceProtocol = usbCardReader.usbInterface.getInterfaceProtocol();
                    // An existing connection is kept as is. When openDevice returns null the
                    // method returns false.
                    if (usbCardReader.connection == null) {
                        UsbDeviceConnection connection = usbCardReader.usbManager.openDevice(usbDevice);
                        if (connection != null) {
                            Log.i("q0", "*** Interface Protocol=" + usbCardReader.interfaceProtocol);
                            int protocol = usbCardReader.interfaceProtocol;
                            // Protocols 0 and 1 claim the interface with force, which lets Android
                            // detach a kernel driver bound to it; any other protocol claims
                            // without force. The claim result is only logged, so a failed claim
                            // still keeps the connection and returns true.
                            if (protocol == 0) {
                                Log.i("q0", "*** HID Interface Protocol");
                                Log.i("q0", "*** Claimed interface=" + connection.claimInterface(usbCardReader.usbInterface, true));
                            } else if (protocol == 1) {
                                Log.i("q0", "*** HID KB Interface Protocol");
                                Log.i("q0", "*** Claimed interface=" + connection.claimInterface(usbCardReader.usbInterface, true));
                            } else {
                                Log.i("q0", "*** Claimed interface=" + connection.claimInterface(usbCardReader.usbInterface, false));
                            }
                            usbCardReader.connection = connection;
                            // Only protocol 0 gets a read thread, with the target as its Runnable,
                            // and stopRequested is reset before the thread starts.
                            if (usbCardReader.interfaceProtocol == 0) {
                                usbCardReader.stopRequested = false;
                                usbCardReader.readThread = new Thread(usbCardReader);
                                usbCardReader.readThread.start();
                            }
                            return true;
                        }
                        usbCardReader.connection = null;
                        return false;
                    }
                    // This is reached when a connection already exists. The interface, endpoint
                    // and protocol fields were refreshed above, but nothing is reopened and no
                    // thread is started.
                    return true;
                } catch (Exception e) {
                    Log.i("q0", "Exception caught in setDevice()");
                    return false;
                }
            }
            case 4: {
                UsbHidDeviceHandler usbHidDeviceHandler = (UsbHidDeviceHandler) this.target;
                // Kind 4 mirrors kind 1: without permission it only requests it and returns false;
                // with permission it hands over to UsbHidDeviceHandler.setDevice.
                boolean result = false;
                try {
                    if (!usbHidDeviceHandler.usbManager.hasPermission(usbDevice)) {
                        usbHidDeviceHandler.usbManager.requestPermission(usbDevice, usbHidDeviceHandler.permissionIntent);
                    } else {
                        result = UsbHidDeviceHandler.setDevice(usbHidDeviceHandler, usbDevice);
                    }
                } catch (Exception e) {
                    Log.i("i", "Exception caught in setDevice()");
                }
                return result;
            }
            case 5: {
                UsbDeviceHandler usbDeviceHandler = (UsbDeviceHandler) this.target;
                try {
                    // As in kind 2, the permission request does not stop the method.
                    if (!usbDeviceHandler.usbManager.hasPermission(usbDevice)) {
                        usbDeviceHandler.usbManager.requestPermission(usbDevice, usbDeviceHandler.permissionIntent);
                    }
                    Log.i("j", "DeviceName=" + usbDevice.getDeviceName());
                    if (usbDevice.getInterfaceCount() != 1) {
                        Log.i("j", "InterfaceCount() != 1");
                    }
                    usbDeviceHandler.usbInterface = usbDevice.getInterface(0);
                    Log.i("j", "EndpointCount=" + usbDeviceHandler.usbInterface.getEndpointCount());
                    // Scans every endpoint. Bit 0x80 is UsbConstants.USB_DIR_IN, and the last IN
                    // endpoint found is kept: for endpoints OUT, IN and IN at indices 0, 1 and 2,
                    // the one at index 2 wins. OUT endpoints are only logged, and with no IN
                    // endpoint the field keeps its earlier value.
                    for (int index = 0; index < usbDeviceHandler.usbInterface.getEndpointCount(); index++) {
                        UsbEndpoint endpoint = usbDeviceHandler.usbInterface.getEndpoint(index);
                        int direction = endpoint.getDirection() & 0x80;
                        int type = endpoint.getType();
                        if (direction == 128) {
                            Log.i("j", "IN Endpoint Type" + type);
                            usbDeviceHandler.endpoint = endpoint;
                        } else if (direction == 0) {
                            Log.i("j", "OUT Endpoint Type" + type);
                        }
                    }
                    usbDeviceHandler.interfaceProtocol = usbDeviceHandler.usbInterface.getInterfaceProtocol();
                    // The same rules as kind 2 apply: an existing connection is kept, a null from
                    // openDevice returns false, and the read thread runs only for protocol 0.
                    if (usbDeviceHandler.connection == null) {
                        UsbDeviceConnection connection = usbDeviceHandler.usbManager.openDevice(usbDevice);
                        if (connection != null) {
                            Log.i("j", "*** Interface Protocol=" + usbDeviceHandler.interfaceProtocol);
                            int protocol = usbDeviceHandler.interfaceProtocol;
                            // The claim follows kind 2: forced for protocols 0 and 1 and unforced
                            // otherwise, with the result only logged.
                            if (protocol == 0) {
                                Log.i("j", "*** HID Interface Protocol");
                                Log.i("j", "*** Claimed interface=" + connection.claimInterface(usbDeviceHandler.usbInterface, true));
                            } else if (protocol == 1) {
                                Log.i("j", "*** HID KB Interface Protocol");
                                Log.i("j", "*** Claimed interface=" + connection.claimInterface(usbDeviceHandler.usbInterface, true));
                            } else {
                                Log.i("j", "*** Claimed interface=" + connection.claimInterface(usbDeviceHandler.usbInterface, false));
                            }
                            usbDeviceHandler.connection = connection;
                            if (usbDeviceHandler.interfaceProtocol == 0) {
                                usbDeviceHandler.stopRequested = false;
                                usbDeviceHandler.readThread = new Thread(usbDeviceHandler);
                                usbDeviceHandler.readThread.start();
                            }
                            return true;
                        }
                        usbDeviceHandler.connection = null;
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    Log.i("j", "Exception caught in setDevice()");
                    return false;
                }
            }
            case 8: {
                PpscraDevice ppscraDevice = (PpscraDevice) this.target;
                try {
                    // Permission is requested when missing, and the method still continues in the
                    // same call.
                    if (!ppscraDevice.usbManager.hasPermission(usbDevice)) {
                        ppscraDevice.usbManager.requestPermission(usbDevice, ppscraDevice.permissionIntent);
                    }
                    if (usbDevice.getInterfaceCount() != 1) {
                        Log.i("m", "InterfaceCount() != 1");
                    }
                    ppscraDevice.usbInterface = usbDevice.getInterface(0);
                    if (ppscraDevice.usbInterface.getEndpointCount() != 1) {
                        Log.i("m", "EndpointCount() != 1");
                    }
                    UsbEndpoint endpoint = ppscraDevice.usbInterface.getEndpoint(0);
                    if (endpoint.getType() != 3) {
                        Log.i("m", "Endpoint Type != XFER_INT");
                    }
                    ppscraDevice.endpoint = endpoint;
                    // An existing connection is kept, and true is returned without starting
                    // another read thread.
                    if (ppscraDevice.connection == null) {
                        UsbDeviceConnection connection = ppscraDevice.usbManager.openDevice(usbDevice);
                        // The connection is kept only if the interface is claimed with force.
                        // Otherwise it is closed, the field stays null, no read thread starts and
                        // the method returns false.
                        if (connection != null && connection.claimInterface(ppscraDevice.usbInterface, true)) {
                            // Every successful open starts a read thread with the target as its
                            // Runnable, whatever the interface protocol, after resetting
                            // stopRequested.
                            ppscraDevice.connection = connection;
                            ppscraDevice.stopRequested = false;
                            ppscraDevice.readThread = new Thread(ppscraDevice);
                            ppscraDevice.readThread.start();
                        } else {
                            if (connection != null) {
                                connection.close();
                            }
                            ppscraDevice.connection = null;
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    Log.i("m", "Exception caught in setDevice()");
                    return false;
                }
            }
            default: {
                // The default case neither checks nor requests permission. onReceive's permission
                // branch calls it only after permission was granted, while its attach branch calls
                // it directly.
                MtlibUsbDevice mtlibUsbDevice = (MtlibUsbDevice) this.target;
                try {
                    if (usbDevice.getInterfaceCount() != 1) {
                        Log.i("k", "InterfaceCount() != 1");
                    }
                    mtlibUsbDevice.usbInterface = usbDevice.getInterface(0);
                    if (mtlibUsbDevice.usbInterface.getEndpointCount() != 1) {
                        Log.i("k", "EndpointCount() != 1");
                    }
                    UsbEndpoint endpoint = mtlibUsbDevice.usbInterface.getEndpoint(0);
                    if (endpoint.getType() != 3) {
                        Log.i("k", "Endpoint Type != XFER_INT");
                    }
                    mtlibUsbDevice.endpoint = endpoint;
                    if (mtlibUsbDevice.connection == null) {
                        UsbDeviceConnection connection = mtlibUsbDevice.usbManager.openDevice(usbDevice);
                        if (connection != null && connection.claimInterface(mtlibUsbDevice.usbInterface, true)) {
                            mtlibUsbDevice.connection = connection;
                            // State 3 is set here before the read thread starts, and again at the
                            // end of readDescriptors.
                            mtlibUsbDevice.setState(3);
                            mtlibUsbDevice.stopRequested = false;
                            mtlibUsbDevice.readThread = new Thread(mtlibUsbDevice);
                            mtlibUsbDevice.readThread.start();
                        } else {
                            if (connection != null) {
                                connection.close();
                            }
                            mtlibUsbDevice.connection = null;
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    Log.i("k", "Exception caught in setDevice()");
                    return false;
                }
            }
        }
    }

    /**
     * Reads USB descriptors through the target's getDescriptor, fills identity fields and sets the
     * final state; it runs only after setDevice returned true. The values passed follow the USB
     * wValue layout, with the descriptor type in the high byte and the index in the low byte: 256
     * is 0x0100 for the device descriptor, 0x0300 plus an index for a string, 8448 is 0x2100 and
     * 8704 is 0x2200.
     */
    public void readDescriptors() {
        switch (this.kind) {
            case 2: {
                UsbCardReader usbCardReader = (UsbCardReader) this.target;
                // Fixed 512-byte buffers; getDescriptor returns the count of bytes read, and each
                // later field access is guarded by that count.
                byte[] deviceDescriptor = new byte[512];
                byte[] stringDescriptor = new byte[512];
                byte[] hidDescriptor = new byte[512];
                int descriptorLength = usbCardReader.getDescriptor(256, deviceDescriptor);
                com.google.android.gms.internal.clearcut.s_2.m(descriptorLength, "Descriptor Size=", "q0");
                // Bytes 10 and 11 of the device descriptor hold the product ID, low byte first.
                // They are passed high byte first so the hex reads in the usual order: byte 10 =
                // 0x34 and byte 11 = 0x12 become {0x12, 0x34}.
                if (descriptorLength > 10) {
                    usbCardReader.reportName = ParcelReader.bytesToHex(null, new byte[]{deviceDescriptor[11], deviceDescriptor[10]});
                    Log.i("q0", "Descriptor ProductID=" + usbCardReader.reportName);
                }
                if (descriptorLength > 16) {
                    // Byte 16 is the serial number string index. Masking with 0xff keeps an index
                    // above 127 from turning negative before it is ORed into 0x0300.
                    int stringLength = usbCardReader.getDescriptor(deviceDescriptor[16] & 0xff | 0x300, stringDescriptor);
                    if (stringLength > 0) {
                        // The first two bytes of a string descriptor are its length and type, so
                        // the text starts at offset 2. For example, stringLength 10 leaves 8
                        // bytes, which is four UTF-16LE units.
                        byte[] serial = Arrays.copyOfRange(stringDescriptor, 2, stringLength);
                        Log.i("q0", "Descriptor SN=".concat(ParcelReader.bytesToHex("", serial)));
                        if (serial != null) {
                            try {
                                // Keeps the low byte of each UTF-16LE unit; a serial starting with 0x0000 leaves the field unset.
                                byte[] serialBytes = new byte[serial.length / 2];
                                // source steps by 2 while dest steps by 1, so serial {0x41, 0x00,
                                // 0x42, 0x00} gives {0x41, 0x42}. The empty catch also absorbs any
                                // out-of-range write.
                                int source = 0;
                                int dest = 0;
                                while (source < serial.length) {
                                    if (source == 0 && serial[0] == 0 && serial[1] == 0) {
                                        serialBytes = null;
                                    }
                                    serialBytes[dest] = serial[source];
                                    dest++;
                                    source += 2;
                                }
                                usbCardReader.lastData = serialBytes;
                                Log.i("q0", "Device SN=" + ParcelReader.bytesToHex("", usbCardReader.lastData));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                if (descriptorLength > 15) {
                    // Byte 15 is the product string index. Its text is decoded as UTF-16LE into
                    // deviceTag, and a decoding failure leaves deviceTag unchanged.
                    int stringLength = usbCardReader.getDescriptor(deviceDescriptor[15] & 0xff | 0x300, stringDescriptor);
                    if (stringLength > 0) {
                        byte[] product = Arrays.copyOfRange(stringDescriptor, 2, stringLength);
                        Log.i("q0", "Product=".concat(ParcelReader.bytesToHex("", product)));
                        try {
                            usbCardReader.deviceTag = new String(product, "UTF16LE");
                            Log.i("q0", "Descriptor Product=" + usbCardReader.deviceTag);
                        } catch (Exception e) {
                        }
                    }
                }
                // Bytes 7 and 8 of the HID descriptor give the report descriptor length, low byte
                // first, which the log calls Descriptor Size. For example, byte 7 = 0x2F and byte
                // 8 = 0x00 give 47. With fewer than 8 bytes read the length is 0, and the report
                // descriptor is skipped.
                int hidLength = usbCardReader.getDescriptor(8448, hidDescriptor);
                int reportLength;
                if (hidLength >= 8) {
                    reportLength = hidDescriptor[7] & 0xff;
                    if (hidLength >= 9) {
                        reportLength += hidDescriptor[8] << 8;
                    }
                } else {
                    reportLength = 0;
                }
                if (reportLength > 0) {
                    Log.i("q0", "Descriptor Size=" + reportLength);
                    // The buffer, and the length passed to the parser, are one byte larger than
                    // the stated size: 47 becomes a 48-byte buffer.
                    reportLength++;
                    byte[] reportDescriptor = new byte[reportLength];
                    int readLength = usbCardReader.getDescriptor(8704, reportDescriptor);
                    Log.i("q0", "Report Descriptor=".concat(ParcelReader.bytesToHex("", reportDescriptor)));
                    if (readLength > 0) {
                        // Takes the field count of the first feature report (type 2), or -1.
                        int featureCount = -1;
                        try {
                            // A parse failure is printed and leaves featureCount at -1, which is
                            // still stored below, as it is when no type 2 item exists. Items
                            // before the first type 2 item are only logged.
                            HidReportParser hidReportParser = new HidReportParser(0);
                            hidReportParser.parse(reportLength, reportDescriptor);
                            LinkedList linkedList = (LinkedList) hidReportParser.items;
                            if (linkedList != null) {
                                Iterator iterator = linkedList.iterator();
                                while (iterator.hasNext()) {
                                    HidReportItem hidReportItem = (HidReportItem) iterator.next();
                                    Log.i("HIDReportInfo", "ReportType=" + hidReportItem.type);
                                    Log.i("HIDReportInfo", "ReportMaxField=" + hidReportItem.maxField);
                                    Log.i("HIDReportInfo", "ReportSize=" + hidReportItem.size);
                                    if (hidReportItem.type == 2) {
                                        featureCount = hidReportItem.maxField;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // expectedReportLength changes only when the report descriptor read
                        // returned bytes; otherwise it keeps its earlier value.
                        usbCardReader.expectedReportLength = featureCount;
                        RenvaNixHelper.logAppendInt(new StringBuilder("*** Feature Report Count="), usbCardReader.expectedReportLength, "q0");
                    }
                }
                // State 3 is set even when the descriptor reads returned nothing, so it marks the
                // end of the sequence, not that each descriptor was found.
                usbCardReader.setState(3);
                return;
            }
            case 8: {
                byte[] deviceDescriptor = new byte[512];
                byte[] stringDescriptor = new byte[512];
                byte[] hidDescriptor = new byte[512];
                PpscraDevice ppscraDevice = (PpscraDevice) this.target;
                // Kind 8 reads the same device descriptor fields as kind 2, but decodes the serial
                // differently and also logs a firmware string.
                int descriptorLength = ppscraDevice.getDescriptor(256, deviceDescriptor);
                if (descriptorLength > 10) {
                    ppscraDevice.reportName = ParcelReader.bytesToHex(null, new byte[]{deviceDescriptor[11], deviceDescriptor[10]});
                    Log.i("m", "Descriptor ProductID=" + ppscraDevice.reportName);
                }
                if (descriptorLength > 16) {
                    int stringLength = ppscraDevice.getDescriptor(deviceDescriptor[16] & 0xff | 0x300, stringDescriptor);
                    if (stringLength > 0) {
                        byte[] serial = Arrays.copyOfRange(stringDescriptor, 2, stringLength);
                        Log.i("m", "Descriptor SN=".concat(ParcelReader.bytesToHex(" ", serial)));
                        try {
                            // The serial is decoded as UTF-16LE text, and hexStringToBytes turns
                            // that text into lastData. So lastData holds the bytes the hex digits
                            // spell, not the characters, and a failure in either step leaves
                            // lastData unchanged.
                            String serialText = new String(serial, "UTF16LE");
                            Log.i("m", "Descriptor SN=".concat(serialText));
                            Log.i("m", "Device SN=".concat(ParcelReader.bytesToHex(" ", ppscraDevice.lastData = ParcelReader.hexStringToBytes(serialText, null))));
                        } catch (Exception e) {
                        }
                    }
                }
                if (descriptorLength > 15) {
                    int stringLength = ppscraDevice.getDescriptor(deviceDescriptor[15] & 0xff | 0x300, stringDescriptor);
                    if (stringLength > 0) {
                        byte[] product = Arrays.copyOfRange(stringDescriptor, 2, stringLength);
                        Log.i("m", "Product=".concat(ParcelReader.bytesToHex(" ", product)));
                        try {
                            ppscraDevice.deviceTag = new String(product, "UTF16LE");
                            Log.i("m", "Descriptor Product=" + ppscraDevice.deviceTag);
                        } catch (Exception e) {
                        }
                    }
                }
                // 772 is 0x0304, string index 4, which the log labels FW; the result goes only to
                // the log. A length below 2 makes copyOfRange throw, and the empty catch absorbs
                // it.
                int firmwareLength = ppscraDevice.getDescriptor(772, stringDescriptor);
                try {
                    byte[] firmware = Arrays.copyOfRange(stringDescriptor, 2, firmwareLength);
                    Log.i("m", "Descriptor FW=".concat(ParcelReader.bytesToHex(" ", firmware)));
                    Log.i("m", "Descriptor FW=".concat(new String(firmware, "UTF16LE")));
                } catch (Exception e) {
                }
                // The report descriptor length comes from HID descriptor bytes 7 and 8, as in kind
                // 2, and is then grown by one byte.
                int hidLength = ppscraDevice.getDescriptor(8448, hidDescriptor);
                int reportLength;
                if (hidLength >= 8) {
                    reportLength = hidDescriptor[7] & 0xff;
                    if (hidLength >= 9) {
                        reportLength += hidDescriptor[8] << 8;
                    }
                } else {
                    reportLength = 0;
                }
                if (reportLength > 0) {
                    Log.i("m", "Descriptor Size=" + reportLength);
                    reportLength++;
                    byte[] reportDescriptor = new byte[reportLength];
                    int readLength = ppscraDevice.getDescriptor(8704, reportDescriptor);
                    if (readLength > 0) {
                        // Walks 9-byte entries from offset 14; entries marked 0x82 at byte 6 describe input reports.
                        int next;
                        // With readLength 40 the loop visits offsets 14, 23 and 32. The last entry
                        // reaches past byte 40, and copyOfRange zero-fills any part beyond the
                        // array end instead of throwing.
                        for (int offset = 14; offset < readLength; offset = next) {
                            next = offset + 9;
                            byte[] entry = Arrays.copyOfRange(reportDescriptor, offset, next);
                            byte reportId = entry[1];
                            byte size = entry[5];
                            // -126 is the signed byte 0x82. Byte 1 is the report ID and byte 5 its
                            // size, both signed, so values above 127 become negative.
                            if (entry[6] == -126) {
                                Log.i("m", "USBService Descriptor for Input ReportId=0x" + String.format("%02X", Byte.valueOf(reportId)) + ", Size=" + (int) size);
                                // reportSizes is a static map shared by all PpscraDevice
                                // instances, and only IDs already in it are updated; an unknown ID
                                // is logged and ignored. For example, an entry mapping 0x21 to 64,
                                // read with size 32, becomes 32.
                                HashMap reportSizes = PpscraDevice.reportSizes;
                                if (reportSizes.containsKey((int) reportId)) {
                                    int currentSize = (Integer) reportSizes.get((int) reportId);
                                    if (currentSize != size) {
                                        Log.i("m", "  Updating Report Size from " + currentSize + " to " + (int) size);
                                        reportSizes.put((int) reportId, (int) size);
                                    }
                                }
                            }
                        }
                    }
                }
                // State 4 is set after all the reads, whether or not they returned data.
                ppscraDevice.setState(4);
                return;
            }
            default: {
                // The default kind reads the device descriptor but stores none of its fields; only
                // the report descriptor path below affects the target.
                MtlibUsbDevice mtlibUsbDevice = (MtlibUsbDevice) this.target;
                byte[] deviceDescriptor = new byte[512];
                byte[] hidDescriptor = new byte[512];
                mtlibUsbDevice.getDescriptor(256, deviceDescriptor);
                int hidLength = mtlibUsbDevice.getDescriptor(8448, hidDescriptor);
                int reportLength;
                if (hidLength >= 8) {
                    reportLength = hidDescriptor[7] & 0xff;
                    if (hidLength >= 9) {
                        reportLength += hidDescriptor[8] << 8;
                    }
                } else {
                    reportLength = 0;
                }
                if (reportLength > 0) {
                    Log.i("k", "Descriptor Size=" + reportLength);
                    reportLength++;
                    byte[] reportDescriptor = new byte[reportLength];
                    int readLength = mtlibUsbDevice.getDescriptor(8704, reportDescriptor);
                    // Here the report descriptor is logged in Base64 rather than hex, and the
                    // whole buffer is logged even when fewer bytes were read.
                    Log.i("k", "Report Descriptor=".concat(java.util.Base64.getEncoder().encodeToString(reportDescriptor)));
                    if (readLength > 0) {
                        // Takes the field count of the first feature report (type 2), or -1.
                        int featureCount = -1;
                        try {
                            // The feature count rule matches kind 2, except that the parser is
                            // built with 2 instead of 0.
                            HidReportParser hidReportParser = new HidReportParser(2);
                            hidReportParser.parse(reportLength, reportDescriptor);
                            LinkedList linkedList = (LinkedList) hidReportParser.items;
                            if (linkedList != null) {
                                Iterator iterator = linkedList.iterator();
                                while (iterator.hasNext()) {
                                    HidReportItem hidReportItem = (HidReportItem) iterator.next();
                                    Log.i("HIDReportInfo", "ReportType=" + hidReportItem.type);
                                    Log.i("HIDReportInfo", "ReportMaxField=" + hidReportItem.maxField);
                                    Log.i("HIDReportInfo", "ReportSize=" + hidReportItem.size);
                                    if (hidReportItem.type == 2) {
                                        featureCount = hidReportItem.maxField;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // As in kind 2, -1 is stored when parsing fails or no type 2 item exists.
                        mtlibUsbDevice.expectedReportLength = featureCount;
                        RenvaNixHelper.logAppendInt(new StringBuilder("*** Feature Report Count="), mtlibUsbDevice.expectedReportLength, "k");
                    }
                }
                // State 3 was already set in setDevice; setting it again marks the end of
                // descriptor reading.
                mtlibUsbDevice.setState(3);
                return;
            }
        }
    }
}
