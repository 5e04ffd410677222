/*
 * An Android Handler whose behaviour is chosen by kind, fixed in the constructor. Kind 0 handles
 * AudioReader timer expiries. Kinds 1, 2 and 3 drive the connection steps of a
 * BluetoothConnection, BleDevice or BluetoothHidConnection: what 1 starts service discovery, 2
 * turns notifications on or off, 3 and 5 disconnect, and 4 reconnects. Kind 4 treats a message as
 * the timeout of the GattDevice's current command. The owner objects hold the shared state (state,
 * gatt, pending-disconnect flags) that these branches read and change.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.ppscra.BluetoothHidConnection;
import app.ppscra.GattDevice;
import app.ppscra.GattUuids;
import app.ppscra.Response;
import callbacks.Listener;
import app.websocket.BleDevice;
import app.websocket.ConnectionState;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class CommandHandler extends Handler {

    /**
     * Selects the branch of handleMessage and the type owner is cast to: 0 AudioReader, 1
     * BluetoothConnection, 2 BleDevice, 3 BluetoothHidConnection, 4 GattDevice.
     */
    public final int kind;
    public Object owner;

    /**
     * Kind 4, for GattDevice command timeouts, running on the given Looper.
     */
    public CommandHandler(GattDevice owner, Looper looper) {
        super(looper);
        this.kind = 4;
        this.owner = owner;
    }

    /**
     * Runs on the calling thread's Looper, or on the main one when that thread has none (a link
     * opened from a worker, as autoConnectDevice does).
     */
    public CommandHandler(Object owner, int kind) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 5 with no owner; Handler's no-argument constructor binds to the calling thread's
     * Looper.
     */
    public CommandHandler() {
        super();
        this.kind = 5;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                // what 1 to 3 names the expired timer. Its pending flag is cleared, a what 9
                // message with arg1 = timer id and arg2 = that timer's configured delay goes to
                // the reader's handler, and reset then cancels every timer. Other what values are
                // ignored.
                AudioReader reader = (AudioReader) this.owner;
                Handler handler = reader.handler;
                int what = message.what;
                if (what != 1) {
                    if (what != 2) {
                        if (what == 3) {
                            reader.timer3Pending = false;
                            handler.obtainMessage(9, 3, reader.settings.timer3Delay).sendToTarget();
                            reader.reset();
                        }
                    } else {
                        reader.timer2Pending = false;
                        handler.obtainMessage(9, 2, reader.settings.timer2Delay).sendToTarget();
                        reader.reset();
                    }
                } else {
                    reader.timer1Pending = false;
                    handler.obtainMessage(9, 1, reader.settings.timer1Delay).sendToTarget();
                    reader.reset();
                }
                break;

            case 1: {
                BluetoothConnection device = (BluetoothConnection) this.owner;
                Log.i("s", "PendingCommandHandler");
                // Any exception thrown in these branches is logged, so the handler keeps
                // running.
                try {
                    if (message.what == 1) {
                        // Discovery starts only in state 2; a positive discoveryDelay also hands
                        // discoveryTask to scheduler with that delay.
                        if (device.state == 2) {
                            Log.i("s", "Start Service Discovery...");
                            device.gatt.discoverServices();
                            int discoveryDelay = device.discoveryDelay;
                            if (discoveryDelay > 0) {
                                device.scheduler.schedule(device.discoveryTask, discoveryDelay);
                            }
                        }
                    } else if (message.what == 2) {
                        Log.i("s", "Enable Notification...");
                        BluetoothGatt gatt = device.gatt;
                        // With no gatt the iterator is null, and hasNext throws a
                        // NullPointerException that the catch logs, so no notification changes.
                        Iterator<BluetoothGattService> iterator = gatt == null ? null : gatt.getServices().iterator();
                        while (iterator.hasNext()) {
                            BluetoothGattService gattService = iterator.next();
                            Log.i("s", "enableBleNotification gattService UUID:{" + gattService.getUuid().toString() + "}");
                            if (device.serviceUuid.equals(gattService.getUuid())) {
                                Log.i("s", "enableBleNotification gattService found");
                                BluetoothGattCharacteristic dataIndCharacteristic = gattService.getCharacteristic(BluetoothConstants.DATA_INDICATE_UUID);
                                if (dataIndCharacteristic != null) {
                                    Log.i("s", "enableBleNotification charNotifyData CARDDATA found");
                                    // 0x10 is BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                                    // characteristics without it are skipped. arg1 > 0 turns
                                    // notifications on, otherwise off.
                                    if ((dataIndCharacteristic.getProperties() & 0x10) > 0) {
                                        Log.i("s", "enableBleNotification setCharacteristicNotification for Len");
                                        BluetoothConnection.enableNotification(device, dataIndCharacteristic, message.arg1 > 0);
                                    }
                                }
                                BluetoothGattCharacteristic cardDataCharacteristic = gattService.getCharacteristic(BluetoothConstants.DATA_NOTIFY_UUID);
                                if (cardDataCharacteristic != null) {
                                    Log.i("s", "enableBleNotification charCardData found");
                                    if ((cardDataCharacteristic.getProperties() & 0x10) > 0) {
                                        Log.i("s", "enableBleNotification setCharacteristicNotification for Card Data");
                                        BluetoothConnection.enableNotification(device, cardDataCharacteristic, message.arg1 > 0);
                                    }
                                }
                            }
                        }
                    } else if (message.what == 5) {
                        // Clears both pending-disconnect flags and disconnects unless state is 1.
                        device.disconnectPending = false;
                        device.disconnectNoRetry = false;
                        if (device.state != 1) {
                            Log.i("s", "PENDING_DISCONNECT_NO_RETRY:Disconnect...");
                            device.disconnect();
                        }
                    } else if (message.what == 3) {
                        // Unlike what 5, disconnectNoRetry keeps its value and state is set to 4
                        // before disconnect.
                        device.disconnectPending = false;
                        if (device.state != 1) {
                            Log.i("s", "PENDING_DISCONNECT:Disconnect...");
                            device.setState(4);
                            device.disconnect();
                        }
                    } else if (message.what == 4) {
                        Log.i("s", "PENDING_RECONNECT:Reconnecting...");
                        Log.i("s", "Reconnect to Gatt...");
                        // Reconnects whatever the current state.
                        device.reconnect();
                    } else {
                        Log.i("s", "Unknown State");
                    }
                } catch (Exception ex) {
                    Log.e("s", "PendingCommandHandler failed", ex);
                }
                break;
            }

            case 2: {
                // Same steps as kind 1 with ConnectionState values: discovery only while
                // Connecting, disconnect skipped when Disconnected, Disconnecting set before a
                // what 3 disconnect.
                BleDevice bleDevice = (BleDevice) this.owner;
                UUID uuid = BleDevice.SERVICE_UUID;
                Log.i("e", "PendingCommandHandler");
                try {
                    if (message.what == 1) {
                        if (bleDevice.state == ConnectionState.Connecting) {
                            Log.i("e", "Start Service Discovery...");
                            bleDevice.gatt.discoverServices();
                            int delay = bleDevice.discoveryDelay;
                            if (delay > 0) {
                                bleDevice.scheduler.schedule(bleDevice.discoveryTask, delay);
                            }
                        }
                    } else if (message.what == 2) {
                        Log.i("e", "Enable Notification...");
                        BluetoothGatt gatt = bleDevice.gatt;
                        Iterator<BluetoothGattService> iterator = gatt == null ? null : gatt.getServices().iterator();
                        while (iterator.hasNext()) {
                            BluetoothGattService gattService = iterator.next();
                            UUID uuid2 = BleDevice.SERVICE_UUID;
                            Log.i("e", "enableBleNotification gattService UUID:{" + gattService.getUuid().toString() + "}");
                            if (bleDevice.serviceUuid.equals(gattService.getUuid())) {
                                Log.i("e", "enableBleNotification gattService found");
                                // Only this one data characteristic is checked.
                                BluetoothGattCharacteristic cardDataCharacteristic = gattService.getCharacteristic(BleDevice.DATA_CHARACTERISTIC_UUID);
                                if (cardDataCharacteristic != null) {
                                    Log.i("e", "enableBleNotification charNotifyData found");
                                    if ((cardDataCharacteristic.getProperties() & 0x10) > 0) {
                                        Log.i("e", "enableBleNotification wait 1000 ms");
                                        // Blocks this handler's thread for a second, so other
                                        // messages on the same Looper wait; an interrupt ends the
                                        // step through the catch.
                                        Thread.sleep(1000);
                                        Log.i("e", "enableBleNotification setCharacteristicNotification for Len");
                                        BleDevice.enableNotification(bleDevice, cardDataCharacteristic, message.arg1 > 0);
                                    }
                                }
                            }
                        }
                    } else if (message.what == 5) {
                        bleDevice.disconnectPending = false;
                        bleDevice.disconnectNoRetry = false;
                        if (bleDevice.state != ConnectionState.Disconnected) {
                            Log.i("e", "PENDING_DISCONNECT_NO_RETRY:Disconnect...");
                            bleDevice.disconnect();
                        }
                    } else if (message.what == 3) {
                        bleDevice.disconnectPending = false;
                        if (bleDevice.state != ConnectionState.Disconnected) {
                            Log.i("e", "PENDING_DISCONNECT:Disconnect...");
                            bleDevice.setState(ConnectionState.Disconnecting);
                            bleDevice.disconnect();
                        }
                    } else if (message.what == 4) {
                        Log.i("e", "PENDING_RECONNECT:Reconnecting...");
                        Log.i("e", "Reconnect to Gatt...");
                        bleDevice.reconnect();
                    } else {
                        Log.i("e", "Unknown State");
                    }
                } catch (Exception ex) {
                    Log.e("e", "PendingCommandHandler failed", ex);
                }
                break;
            }

            case 3: {
                // Same steps for a HID connection: discovery needs state 3, disconnects are
                // skipped in state 2, and what 3 sets state 5 first.
                BluetoothHidConnection hidConnection = (BluetoothHidConnection) this.owner;
                Log.i("h", "PendingCommandHandler");
                try {
                    if (message.what == 1) {
                        if (hidConnection.state == 3) {
                            Log.i("h", "Start Service Discovery...");
                            hidConnection.gatt.discoverServices();
                            int delay = hidConnection.discoveryDelay;
                            if (delay > 0) {
                                hidConnection.scheduler.schedule(hidConnection.discoveryTask, delay);
                            }
                        }
                    } else if (message.what == 2) {
                        Log.i("h", "Enable Notification...");
                        BluetoothGatt gatt = hidConnection.gatt;
                        List<BluetoothGattService> services = null;
                        if (gatt != null) {
                            services = gatt.getServices();
                        }
                        // The count is logged only when services were read; with a null gatt the
                        // iterator call below throws and the catch logs it.
                        if (services != null) {
                            Log.i("h", "Gatt Services=" + services.size());
                        }
                        Iterator<BluetoothGattService> iterator = services.iterator();
                        while (iterator.hasNext()) {
                            BluetoothGattService gattService = iterator.next();
                            Log.i("h", "enableBleNotification gattService UUID:{" + gattService.getUuid().toString() + "}");
                            if (hidConnection.serviceUuid.equals(gattService.getUuid())) {
                                Log.i("h", "enableBleNotification gattService found");
                                BluetoothGattCharacteristic notifyCharacteristic = gattService.getCharacteristic(GattUuids.NOTIFY_CHARACTERISTIC_UUID);
                                if (notifyCharacteristic != null) {
                                    Log.i("h", "enableBleNotification charNotifyData found");
                                    if ((notifyCharacteristic.getProperties() & 0x10) > 0) {
                                        Log.i("h", "enableBleNotification setCharacteristicNotification for Len");
                                        BluetoothHidConnection.enableNotification(hidConnection, notifyCharacteristic, message.arg1 > 0);
                                    }
                                }
                            }
                        }
                    } else if (message.what == 5) {
                        hidConnection.disconnectPending = false;
                        hidConnection.disconnectNoRetry = false;
                        if (hidConnection.state != 2) {
                            Log.i("h", "PENDING_DISCONNECT_NO_RETRY:Disconnect...");
                            hidConnection.disconnect();
                        }
                    } else if (message.what == 3) {
                        hidConnection.disconnectPending = false;
                        if (hidConnection.state != 2) {
                            Log.i("h", "PENDING_DISCONNECT:Disconnect...");
                            hidConnection.setState(5);
                            hidConnection.disconnect();
                        }
                    } else if (message.what == 4) {
                        Log.i("h", "PENDING_RECONNECT:Reconnecting...");
                        Log.i("h", "Reconnect to Gatt...");
                        hidConnection.reconnect();
                    } else {
                        Log.i("h", "Unknown State");
                    }
                } catch (Exception ex) {
                    Log.e("h", "PendingCommandHandler failed", ex);
                }
                break;
            }

            case 4: {
                // The message's what is not read. If nextResponse returns a response, its code is
                // logged in hex (code 0x1F logs "Command Timeout: 0x1F ") and errorCode becomes 2;
                // finishCommand runs either way. Exceptions are dropped without logging.
                GattDevice gattDevice = (GattDevice) this.owner;
                try {
                    Response currentResponse = gattDevice.nextResponse();
                    if (currentResponse != null) {
                        String timeoutMsg = "Command Timeout: 0x".concat(String.format("%02X ", Byte.valueOf(currentResponse.code)));
                        Log.w("s", timeoutMsg);
                        gattDevice.errorCode = 2;
                    }
                    gattDevice.finishCommand();
                } catch (Exception ex) {
                }
                break;
            }

            default: {
                Listener listener = (Listener) ((WeakReference) this.owner).get();
                return;
            }
        }
    }
}
