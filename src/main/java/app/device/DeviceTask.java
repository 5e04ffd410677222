/*
 * Routes the open, close and send calls of a card-reader controller to one of four device
 * back-ends, chosen by the constructor's kind value and reached through the untyped device field.
 * Kind 0 drives a TlvResponseHandler whose ReaderSlot runs an ApduSession, kind 1 drives a
 * MultiTaskHandler holding an AbstractConnection, kind 2 drives an object of class c whose
 * GattDevice runs a PpscraConnection, and every other kind drives an MtScra whose MscraDevice runs
 * a Connection. openDevice builds a fresh connection object and hands it to the back-end's worker,
 * closeDevice shuts it and clears the stored reference, and sendMessage decodes the payload in the
 * format each back-end takes. The device field must hold the type matching kind before any call,
 * or the cast in that branch throws ClassCastException.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.bluetooth.BluetoothConnection;
import app.bluetooth.DeviceCallback;
import app.bluetooth.MtScra;
import app.bluetooth.MscraDevice;
import app.bluetooth.ReaderConnection;
import app.bluetooth.BluetoothConstants;
import app.bluetooth.Connection;
import app.bluetooth.UsbCardReader;
import app.bluetooth.UsbSerialDevice;
import app.bridge.CardMessage;
import app.einvoice.Controller;
import util.ObfuscatedUtils;
import app.kiosk.bridge.TlvResponseHandler;
import app.syvivia.ConnectionType;
import app.syvivia.SyviViaBridge;
import app.mtlib.ApduSession;
import app.mtlib.MtlibBluetoothSession;
import app.mtlib.MtlibUsbDevice;
import app.mtlib.SessionState;
import app.ppscra.BluetoothHidConnection;
import app.ppscra.ConnectionState;
import app.ppscra.GattDevice;
import app.ppscra.PpscraConnection;
import app.ppscra.PpscraDevice;
import app.ppscra.PpscraSerialDevice;
import app.serializer.ReaderSlot;
import app.tasks.MultiTaskHandler;
import app.util.EventMapper;
import app.websocket.AbstractConnection;

import java.util.Arrays;

/**
 * One adapter type for all back-ends; each overridden method switches on kind and touches only the
 * objects of that branch, so adding a back-end means a new case in all three methods.
 */
public final class DeviceTask extends Controller {

    /**
     * Set by the caller after construction; each method casts it to TlvResponseHandler,
     * MultiTaskHandler, c or MtScra according to kind.
     */
    public Object device;

    /**
     * 0, 1 and 2 pick their own back-ends and any other value falls to the MtScra default branch;
     * it is final, so one instance never switches back-end.
     */
    public final int kind;

    public DeviceTask(int kind) {
        // The superclass gets a fixed 0, so nothing the superclass keeps depends on kind.
        super(0);
        this.kind = kind;
    }

    @Override
    public final void closeDevice() {
        // Each branch releases its connection and swallows failures from the close or disconnect
        // call, so a closeDevice on a half-open device does not throw from there.
        switch (this.kind) {
            case 0:
                TlvResponseHandler l = (TlvResponseHandler) this.device;
                // getClass() on a null device throws NullPointerException here, outside the try,
                // so a missing device is not swallowed.
                l.getClass();
                Log.i("l", "MTDevice closeDevice");

                // The ApduSession lives on the ReaderSlot held in the handler's activity field,
                // which is the slot openDevice filled.
                ReaderSlot readerSlot = (ReaderSlot) l.activity;
                if (readerSlot != null) {
                    try {
                        Log.i("a", "MTCMSDevice Close");
                        ApduSession apduSession = (ApduSession) readerSlot.service;
                        if (apduSession != null) {
                            apduSession.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // sessionRef is cleared even if close threw, but only when a ReaderSlot
                    // exists; with no slot it keeps whatever openDevice stored.
                    l.sessionRef = null;
                }
                return;
            case 1:
                MultiTaskHandler b = (MultiTaskHandler) this.device;
                b.getClass();
                try {
                    // disconnect and the reset of state share one try, so when disconnect throws,
                    // state keeps the old connection and the next openDevice reuses it rather than
                    // creating a new one.
                    AbstractConnection abstractConnection = (AbstractConnection) b.state;
                    if (abstractConnection != null) {
                        abstractConnection.disconnect();
                        b.state = null;
                    }
                } catch (Exception ignored) {
                    return;
                }
                return;
            case 2:
                com.google.android.material.datepicker.c c = (com.google.android.material.datepicker.c) this.device;
                c.getClass();
                Log.i("c", "SyviViaPPSCRA closeDevice");

                // The GattDevice is read from field e and its connection closed; the catch covers
                // only the close, so a null e throws at getClass().
                GattDevice gattDevice = (GattDevice) c.e;
                gattDevice.getClass();
                try {
                    Log.i("s", "MTSCRADevice Close");
                    PpscraConnection connection = gattDevice.connection;
                    if (connection != null) {
                        connection.close();
                        gattDevice.connection = null;
                    }
                } catch (Exception ignored) {
                }
                // d_2 is cleared in every path here, which lets the next openDevice pass its null
                // check and build a new connection.
                c.d_2 = null;
                return;
            default:
                MtScra j = (MtScra) this.device;
                j.getClass();
                Log.i("j0", "MTSCRA closeDevice");

                // Nothing is done, and j.connection is left as it is, when MtScra has no
                // MscraDevice.
                MscraDevice mTSCRA = j.device;
                if (mTSCRA != null) {
                    // BLE, BLEEMV and BLEEMVT connections are told to close first
                    if (j.connectionType == 3 ||
                            j.connectionType == 4 ||
                            j.connectionType == 11) {
                        Connection abstractConnection = j.connection;
                        // The header goes out only when the connection's state is 3; any other
                        // state skips it and goes straight to the disconnect.
                        if (abstractConnection != null && abstractConnection.state == 3) {
                            abstractConnection.sendHeader(BluetoothConstants.HEADER_BYTES);
                        }
                    }
                    try {
                        Log.i("k0", "MTSCRADevice Close");
                        // The disconnect goes to the MscraDevice's own connection, while the
                        // header above went through j.connection; both are expected to be the
                        // object openDevice gave to setup.
                        Connection deviceConnection = mTSCRA.connection;
                        if (deviceConnection != null) {
                            deviceConnection.disconnect();
                        }
                    } catch (Exception ignored2) {
                    }
                    j.connection = null;
                }
                return;
        }
    }

    @Override
    public final void openDevice() {
        String typeName;
        switch (this.kind) {
            case 0:
                TlvResponseHandler l = (TlvResponseHandler) this.device;
                Handler handler = (Handler) l.frames;
                Context context = (Context) l.callback;
                ReaderSlot readerSlot = (ReaderSlot) l.activity;
                // The name is only for the log line; the choice of service below uses
                // EventMapper.map on the same attempt value.
                switch (l.attempt) {
                    case 1:
                        typeName = "Audio";
                        break;
                    case 2:
                        typeName = "BLE";
                        break;
                    case 3:
                        typeName = "BLEEMV";
                        break;
                    case 4:
                        typeName = "Bluetooth";
                        break;
                    case 5:
                        typeName = "USB";
                        break;
                    case 6:
                        typeName = "IP";
                        break;
                    case 7:
                        typeName = "IPSSL";
                        break;
                    default:
                        typeName = "null";
                        break;
                }
                Log.i("l", "openDevice:ConnectionType:".concat(typeName));

                // The session reference is dropped before the new one is built, so a previous
                // ApduSession is not reused.
                l.sessionRef = null;
                // A mapped value of 4 builds a USB session and 5 a Bluetooth session; any other
                // value leaves sessionRef null and starts nothing.
                int serviceKind = EventMapper.map(l.attempt);
                if (serviceKind == 4) {
                    if ((ApduSession) l.sessionRef != null) {
                        Log.i("l", "*** Service is not NULL [" + l.toString() + "]");
                        l.sessionRef = null;
                    }
                    // The session's address comes from the handler's key field, and the slot gets
                    // context, handler and session before start(), so the worker begins with all
                    // three set and the state Disconnected.
                    ApduSession apduSession = new MtlibUsbDevice();
                    l.sessionRef = apduSession;
                    apduSession.address = l.key;
                    if (readerSlot != null) {
                        readerSlot.context = context;
                        readerSlot.eventHandler = handler;
                        readerSlot.service = apduSession;
                        readerSlot.state = SessionState.Disconnected;
                        readerSlot.start();
                    }
                } else if (serviceKind == 5) {
                    if ((ApduSession) l.sessionRef != null) {
                        Log.i("l", "*** Service is not NULL [" + l.toString() + "]");
                        l.sessionRef = null;
                    }
                    ApduSession bluetoothSession = new MtlibBluetoothSession();
                    l.sessionRef = bluetoothSession;
                    bluetoothSession.address = l.key;
                    if (readerSlot != null) {
                        readerSlot.context = context;
                        readerSlot.eventHandler = handler;
                        readerSlot.service = bluetoothSession;
                        readerSlot.state = SessionState.Disconnected;
                        readerSlot.start();
                    }
                }
                return;
            case 1:
                MultiTaskHandler b = (MultiTaskHandler) this.device;
                // With no bridge the defaults USB and an empty address are used; with a bridge its
                // tertiary and secondary fields supply type and address.
                SyviViaBridge bridge = (SyviViaBridge) b.config;
                try {
                    ConnectionType magConnectionType = ConnectionType.USB;
                    String magAddress = "";
                    if (bridge != null) {
                        magConnectionType = (ConnectionType) bridge.tertiary;
                        magAddress = (String) bridge.secondary;
                    }
                    // A strategy is created only when no connection exists yet; an existing
                    // connection is kept and just given the new address and connected again.
                    if ((AbstractConnection) b.state == null) {
                        // Map the connection type to the strategy id expected by createStrategy
                        int ordinal = magConnectionType.ordinal();
                        int strategy;
                        if (ordinal != 0) {
                            if (ordinal == 1 || ordinal == 2) {
                                strategy = 3;
                            } else if (ordinal == 4) {
                                strategy = 2;
                            } else {
                                switch (ordinal) {
                                    case 7:
                                    case 8:
                                        strategy = 4;
                                        break;
                                    case 9:
                                        strategy = 5;
                                        break;
                                    case 10:
                                        strategy = 6;
                                        break;
                                    default:
                                        strategy = 1;
                                        break;
                                }
                            }
                        } else {
                            strategy = 1;
                        }
                        // createStrategy is expected to set b.state, which is read again on the
                        // next line; if it does not, the connection step is skipped.
                        b.createStrategy(strategy);
                    }
                    AbstractConnection currentMagConnection = (AbstractConnection) b.state;
                    if (currentMagConnection != null) {
                        currentMagConnection.setAddress(magAddress);
                        // WEBSOCKET, WEBSOCKET_TRUST and every other type all end in the same
                        // connect() call.
                        if (magConnectionType != ConnectionType.WEBSOCKET && magConnectionType != ConnectionType.WEBSOCKET_TRUST) {
                            ((AbstractConnection) b.state).connect();
                        } else {
                            ((AbstractConnection) b.state).connect();
                        }
                    }
                } catch (Exception ignored3) {
                }
                return;
            case 2:
                com.google.android.material.datepicker.c c2 = (com.google.android.material.datepicker.c) this.device;
                GattDevice gattDevice = (GattDevice) c2.e;
                Log.i("c", "SyviViaPPSCRA openDevice");

                // f is set to c2 itself and later given to the GattDevice as its owner.
                c2.f = c2;
                PpscraConnection ppscraConnection = (PpscraConnection) c2.d_2;
                // A new connection is built only when none exists or the existing one reports
                // state 2; any other state counts as live and is left alone.
                if (ppscraConnection == null || ppscraConnection.state == 2) {
                    c2.d_2 = null;
                    // Mapped value 2 or 3 builds a BluetoothHidConnection, 5 a PpscraDevice, and
                    // 7, 8 or 9 a PpscraSerialDevice; 4, 6 and anything else build nothing and
                    // leave d_2 null.
                    switch (EventMapper.map(c2.a)) {
                        case 2:
                        case 3:
                            if ((PpscraConnection) c2.d_2 != null) {
                                Log.i("c", "*** Service is not NULL [" + c2.toString() + "]");
                                c2.d_2 = null;
                            }
                            c2.d_2 = new BluetoothHidConnection();
                            Log.i("c", "createBLEService [" + ((PpscraConnection) c2.d_2).toString() + "]");

                            PpscraConnection hidConnection = (PpscraConnection) c2.d_2;
                            // Every branch takes its address from c2.c and, when the GattDevice
                            // exists, gives it owner, connection and a Disconnected state before
                            // start().
                            hidConnection.address = (String) c2.c;
                            if (gattDevice != null) {
                                gattDevice.owner = (com.google.android.material.datepicker.c) c2.f;
                                gattDevice.connection = hidConnection;
                                gattDevice.state = ConnectionState.Disconnected;
                                gattDevice.start();
                            }
                            break;
                        case 4:
                        case 6:
                        default:
                            break;
                        case 5:
                            if ((PpscraConnection) c2.d_2 != null) {
                                Log.i("c", "*** Service is not NULL [" + c2.toString() + "]");
                                c2.d_2 = null;
                            }
                            PpscraConnection ppscraDevice = new PpscraDevice();
                            c2.d_2 = ppscraDevice;
                            ppscraDevice.address = (String) c2.c;
                            if (gattDevice != null) {
                                gattDevice.owner = (com.google.android.material.datepicker.c) c2.f;
                                gattDevice.connection = ppscraDevice;
                                gattDevice.state = ConnectionState.Disconnected;
                                gattDevice.start();
                            }
                            break;
                        case 7:
                        case 8:
                        case 9:
                            if ((PpscraConnection) c2.d_2 != null) {
                                Log.i("c", "*** Service is not NULL [" + c2.toString() + "]");
                                c2.d_2 = null;
                            }
                            // Every field of the serial device is set here before use: a 1024-byte
                            // buffer, flags cleared and no listener.
                            PpscraSerialDevice serialDevice = new PpscraSerialDevice();
                            serialDevice.readTimeout = 26;
                            serialDevice.secure = false;
                            serialDevice.connected = false;
                            serialDevice.reading = false;
                            serialDevice.lastError = 0;
                            serialDevice.buffer = new byte[1024];
                            serialDevice.started = false;
                            serialDevice.listener = null;
                            c2.d_2 = serialDevice;
                            serialDevice.address = (String) c2.c;
                            // TLS is chosen from the raw type, not the mapped one: 9 sets tls with
                            // trustAll false, 10 sets tls with trustAll true, and other values
                            // leave both as the constructor set them.
                            int rawType = c2.a;
                            if (rawType == 9) {
                                serialDevice.tls = true;
                                serialDevice.trustAll = false;
                            } else if (rawType == 10) {
                                serialDevice.tls = true;
                                serialDevice.trustAll = true;
                            }
                            if (gattDevice != null) {
                                gattDevice.owner = (com.google.android.material.datepicker.c) c2.f;
                                gattDevice.connection = serialDevice;
                                gattDevice.state = ConnectionState.Disconnected;
                                gattDevice.start();
                            }
                            break;
                    }
                } else {
                    Log.i("c", "openDevice: *** Connection already exists.");
                }
                return;
            default:
                // The MscraDevice is read once here; each branch below builds the connection even
                // when it is null, but calls setup and reset only when it exists.
                MtScra j = (MtScra) this.device;
                MscraDevice mTSCRA = j.device;
                switch (j.connectionType) {
                    case 1:
                        typeName = "Unknown";
                        break;
                    case 2:
                        typeName = "Audio";
                        break;
                    case 3:
                        typeName = "BLE";
                        break;
                    case 4:
                        typeName = "BLEEMV";
                        break;
                    case 5:
                        typeName = "Bluetooth";
                        break;
                    case 6:
                        typeName = "USB";
                        break;
                    case 7:
                        typeName = "Serial";
                        break;
                    case 8:
                        typeName = "Net";
                        break;
                    case 9:
                        typeName = "Net_TLS12";
                        break;
                    case 10:
                        typeName = "Net_TLS12_Trust_All";
                        break;
                    case 11:
                        typeName = "BLEEMVT";
                        break;
                    case 12:
                        typeName = "AIDL";
                        break;
                    default:
                        typeName = "null";
                        break;
                }
                Log.i("j0", "openDevice:ConnectionType:".concat(typeName));
                // MtScra registers itself as the listener that setup receives.
                j.listener = j;
                Connection abstractConnection = j.connection;
                // Reopening is allowed only with no connection or one in state 1; unlike kind 2,
                // the live state checked here is 1.
                if (abstractConnection == null || abstractConnection.state == 1) {
                    j.connection = null;
                    // Mapped value 1 builds a ReaderConnection(0), 2, 3 or 10 a
                    // BluetoothConnection, 4 a ReaderConnection(1), 5 a UsbCardReader and 6 a
                    // UsbSerialDevice; other values return with j.connection null.
                    switch (EventMapper.map(j.connectionType)) {
                        case 1:
                            if (j.connection != null) {
                                Log.i("j0", "*** Service is not NULL [" + j.toString() + "]");
                                j.connection = null;
                            }
                            ReaderConnection syviViaAndroidReaderBT = new ReaderConnection(0);
                            // This ReaderConnection gets a Handler whose callback wraps the same
                            // connection, so messages on socketHandle reach it.
                            syviViaAndroidReaderBT.socketHandle = new Handler(new DeviceCallback(syviViaAndroidReaderBT, 0));
                            j.connection = syviViaAndroidReaderBT;
                            if (mTSCRA != null) {
                                mTSCRA.setup(j.listener, j.connection, 3, j.flags);
                                mTSCRA.reset();
                            }
                            return;
                        case 2:
                        case 3:
                        case 10:
                            if (j.connection != null) {
                                Log.i("j0", "*** Service is not NULL [" + j.toString() + "]");
                                j.connection = null;
                            }
                            // The address is set on the field at once, but prepare, start and
                            // setAddress run only with an MscraDevice, so without one the driver
                            // is created but never started.
                            BluetoothConnection btdriver = new BluetoothConnection();
                            j.connection = btdriver;
                            btdriver.address = j.address;
                            if (mTSCRA != null) {
                                btdriver.prepare();
                                j.connection.start();
                                j.connection.setAddress(j.address);
                                // The service UUID depends on the raw connection type: 4 uses the
                                // notify UUID, 11 the indicate UUID, and other types mapped here
                                // the plain command UUID.
                                if (j.connectionType == 4) {
                                    j.connection.serviceUuid = BluetoothConstants.COMMAND_NOTIFY_UUID;
                                } else if (j.connectionType == 11) {
                                    j.connection.serviceUuid = BluetoothConstants.COMMAND_INDICATE_UUID;
                                } else {
                                    j.connection.serviceUuid = BluetoothConstants.COMMAND_UUID;
                                }
                                // flags is set to 100 only inside this guard, so with no
                                // MscraDevice it keeps its earlier value.
                                j.flags = 100;
                                mTSCRA.setup(j.listener, j.connection, 2, 100);
                                mTSCRA.reset();
                            }
                            return;
                        case 4:
                            if (j.connection != null) {
                                Log.i("j0", "*** Service is not NULL [" + j.toString() + "]");
                                j.connection = null;
                            }
                            // The SPP UUID and address are set before setup, and setup here
                            // receives whatever flags value MtScra already had.
                            ReaderConnection syviViaAndroidReaderBTLE = new ReaderConnection(1);
                            syviViaAndroidReaderBTLE.reader = null;
                            j.connection = syviViaAndroidReaderBTLE;
                            j.connection.address = j.address;
                            j.connection.serviceUuid = BluetoothConstants.SPP_UUID;
                            if (mTSCRA != null) {
                                mTSCRA.setup(j.listener, j.connection, 1, j.flags);
                                mTSCRA.reset();
                            }
                            return;
                        case 5:
                            if (j.connection != null) {
                                Log.i("j0", "*** Service is not NULL [" + j.toString() + "]");
                                j.connection = null;
                            }
                            Connection usbReader = new UsbCardReader();
                            j.connection = usbReader;
                            usbReader.address = j.address;
                            // Unlike the Bluetooth branch, flags is set to 337 before the null
                            // check, so it changes even when no MscraDevice exists.
                            j.flags = 337;
                            if (mTSCRA != null) {
                                mTSCRA.setup(j.listener, usbReader, 2, 337);
                                mTSCRA.reset();
                            }
                            return;
                        case 6:
                            if (j.connection != null) {
                                Log.i("j0", "*** Service is not NULL [" + j.toString() + "]");
                                j.connection = null;
                            }
                            // The serial device gets no address, unlike the other branches; flags
                            // is again 337 and setup gets the same value.
                            UsbSerialDevice serialConnection = new UsbSerialDevice();
                            j.connection = serialConnection;
                            j.flags = 337;
                            if (mTSCRA != null) {
                                mTSCRA.setup(j.listener, serialConnection, 2, 337);
                                mTSCRA.reset();
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    Log.i("j0", "openDevice: *** Connection already exists.");
                }
                return;
        }
    }

    @Override
    public final void sendMessage(CardMessage payload) {
        switch (this.kind) {
            case 0:
                TlvResponseHandler l = (TlvResponseHandler) this.device;
                String message = payload.getPayload();
                l.getClass();
                try {
                    // Invalid Base64 or a null payload throws inside the try and is swallowed, so
                    // sendCommand is never reached with bad data.
                    byte[] data = java.util.Base64.getDecoder().decode(message);
                    l.sendCommand(data);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                // The hex conversion runs before the device is cast, so an empty or null result
                // returns without touching the handler.
                final byte[] sendPayload = ObfuscatedUtils.hexToBytes(payload.getPayload());
                if (sendPayload == null || sendPayload.length <= 0) return;
                MultiTaskHandler b = (MultiTaskHandler) this.device;
                b.getClass();
                try {
                    // With no open connection the message is dropped without a log entry.
                    if ((AbstractConnection) b.state == null) {
                        return;
                    }
                    // The decoded bytes are logged as hex before sending, so the log shows exactly
                    // what reached sendData.
                    Log.d("b", "sendMessage: ".concat(ObfuscatedUtils.bytesToHex(sendPayload)));

                    ((AbstractConnection) b.state).sendData(sendPayload);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                com.google.android.material.datepicker.c c = (com.google.android.material.datepicker.c) this.device;
                // A payload must decode to at least two bytes, one command byte and one or more
                // body bytes; a one-byte or empty result is ignored.
                byte[] hexPayload = ObfuscatedUtils.hexToBytes(payload.getPayload());
                // The first byte selects the command kind, the rest is the command body
                if (hexPayload == null ||
                        hexPayload.length - 1 <= 0) {
                    return;
                } else {
                    // Only command bytes 0 and 1 are acted on; any other first byte is dropped
                    // without a log entry.
                    byte cmd = hexPayload[0];
                    byte[] data = new byte[hexPayload.length - 1];
                    System.arraycopy(hexPayload, 1, data, 0, data.length);
                    if (cmd == 0) {
                        c.getClass();
                        Log.i("c", "SyviViaPPSCRA getSpecialCommand");

                        GattDevice gattDevice = (GattDevice) c.e;
                        gattDevice.getClass();
                        Log.i("s", "PPSCRADevice getSpecialCommand");
                        try {
                            // The command array is rebuilt at full length with the command byte
                            // first and the body after it, so for a decoded array {0, x, y} the
                            // bytes sent are {0, x, y} again.
                            byte[] command = new byte[hexPayload.length];
                            Arrays.fill(command, (byte) 0);
                            command[0] = 0;
                            System.arraycopy(data, 0, command, 1, data.length);
                            gattDevice.sendRawCommand(command);
                        } catch (Exception ex) {
                            Log.w("s", "PPSCRADevice getSpecialCommand - Exception caught");
                        }
                    } else if (cmd == 1) {
                        c.getClass();
                        Log.i("c", "SyviViaPPSCRA sendSpecialCommand");

                        GattDevice gattDevice = (GattDevice) c.e;
                        gattDevice.getClass();
                        Log.i("s", "PPSCRADevice sendSpecialCommand");
                        try {
                            // Same layout as the branch above, with 1 in the first slot; {1, x} is
                            // sent as {1, x}.
                            byte[] command = new byte[hexPayload.length];
                            Arrays.fill(command, (byte) 0);
                            command[0] = 1;
                            System.arraycopy(data, 0, command, 1, data.length);
                            gattDevice.sendRawCommand(command);
                        } catch (Exception ex) {
                            Log.w("s", "PPSCRADevice sendSpecialCommand - Exception caught");
                        }
                    }
                }
                return;
            // The default back-end gets the raw payload string and does its own parsing in
            // handleMessage.
            default:
                ((MtScra) this.device).handleMessage(payload.getPayload());
                return;
        }
    }
}
