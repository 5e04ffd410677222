/*
 * Wraps one piece of deferred work as a Runnable: the type code picks the branch of run, target is
 * the object acted on and arg is its payload. Depending on type, a branch writes data to a BLE
 * GATT characteristic through a connection's locked write queue, or routes USB HID input reports
 * to card, EMV or PPSCRA handlers. Other branches detach text watchers or sync popup state, resume
 * coroutine continuations, finish or forward a barcode scan, drain a limited dispatcher's queue,
 * complete a Google API service connection, or check a websocket read thread's adapter. The BLE
 * branches hold the device's sendLock through their trailing sleeps, so sends on one device run
 * one after another.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.java_websocket.WebSocket;
import apimanager.ServiceBinding;
import graphics.BarcodeGraphicTracker;
import barcode.ScannerPlugin;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import gmsservice.AccountAccessor;
import gmsservice.BaseClient;
import googleapi.ApiKey;
import googleapi.ApiManager;
import googleapi.ClientConnection;
import app.ppscra.PpscraDevice;
import scheduling.LimitedTaskDispatcher;
import util.ObfuscatedUtils;
import app.websocket.BleDevice;
import app.websocket.GattCharacteristicHolder;
import app.websocket.WebSocketReadThread;

/**
 * Each constructor fixes type, and run casts target and arg to the types that branch expects, so a
 * mismatched pairing fails with a ClassCastException at run time.
 */
public final class DeviceTask implements Runnable {
    /**
     * Branch selector for run. 0 and 8 are BLE sends, 1 and 11 input reports, 2 to 5 text fields,
     * 6 and 7 continuations, 9 barcode, 10 dispatcher drain and 12 service connection. Any other
     * value, including the 13 set by the websocket constructor, takes the default branch.
     */
    public final int type;
    public final Object target;
    /**
     * Not final because the dispatcher-drain branch stores the next pending task here before
     * re-dispatching this same object.
     */
    public Object arg;

    /**
     * Type 13 has no case of its own, so run takes the default branch; the list is scratch space
     * refilled and cleared on every run.
     */
    public DeviceTask(WebSocketReadThread instance) {
        type = 13;
        target = instance;
        arg = new ArrayList<WebSocket>();
    }

    /**
     * Cloning means later changes to the caller's array cannot alter what is sent.
     */
    public DeviceTask(BluetoothConnection instance, byte[] data) {
        type = 0;
        target = instance;
        arg = data.clone();
    }

    public DeviceTask(Runnable instance, int taskType) {
        type = taskType;
        target = instance;
        arg = null;
    }

    public DeviceTask(int taskType, Object instance, Object taskArg) {
        this.type = taskType;
        this.target = instance;
        this.arg = taskArg;
    }

    /**
     * Same assignments as the constructor above, with the parameters in another order; flag is not
     * stored.
     */
    public DeviceTask(Object taskArg, Object instance, int taskType, boolean flag) {
        super();
        this.type = taskType;
        this.arg = taskArg;
        this.target = instance;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                Log.i("s", "sendData");

                {
                    BluetoothConnection bluetoothConnection = ((BluetoothConnection) target);
                    // sendLock is held through the write and the trailing sleep, so a second send
                    // on this connection cannot start until this one's pause has ended.
                    bluetoothConnection.sendLock.lock();
                    try {
                        byte[] data = ((byte[]) this.arg);

                        BluetoothGattService gattService = null;
                        // With no GATT connection or no matching service, the data is dropped with
                        // a log line, yet the pause below still runs.
                        if (bluetoothConnection.gatt != null) {
                            gattService = bluetoothConnection.gatt.getService(bluetoothConnection.serviceUuid);
                        }
                        if (gattService != null) {
                            Log.i("s", "BLEService Write Command");
                            BluetoothGattCharacteristic c = gattService.getCharacteristic(BluetoothConstants.DATA_UUID);
                            c.setWriteType(2);
                            c.setValue(data);
                            Log.i("s", "BluetoothGatt.writeCharacteristic");

                            // The write is marked written and queued rather than issued here;
                            // processWriteQueue is called only after the queue lock is released,
                            // so that lock is never held across it.
                            PendingWrite pendingWrite = new PendingWrite();
                            pendingWrite.written = true;
                            pendingWrite.characteristic = c;
                            bluetoothConnection.writeQueueLock.lock();
                            try {
                                bluetoothConnection.writeQueue.add(pendingWrite);
                            } finally {
                                bluetoothConnection.writeQueueLock.unlock();
                            }
                            bluetoothConnection.processWriteQueue();
                        } else {
                            Log.i("s", "BLEService Write Command:gattService is Null");
                        }

                        // An interrupted sleep is swallowed, and the finally block still releases
                        // sendLock.
                        try {
                            // Shorter pause when the command indicate service is in use
                            if (bluetoothConnection.serviceUuid.compareTo(BluetoothConstants.COMMAND_INDICATE_UUID) == 0) {
                                Thread.sleep(10);
                            } else {
                                Thread.sleep(500);
                            }
                        } catch (Exception ex) {
                        }
                    } finally {
                        bluetoothConnection.sendLock.unlock();
                    }
                }
                break;

            case 1:
                {
                    // When getReportId is above zero, the first byte names the input report. Id 1
                    // carries card data and id 2 EMV data, each passed on without that byte; other
                    // ids are ignored. Example: report [1, 0x41, 0x42] delivers [0x41, 0x42]
                    // through deliverCardData.
                    UsbCardReader usbCardReader = (UsbCardReader) target;

                    byte[] deviceData = (byte[]) arg;
                    int nLength = 0;
                    if (deviceData != null) {
                        nLength = deviceData.length;
                    }

                    // nLength is never negative. A null array, or an empty one when a report id is
                    // expected, makes the indexing or copy below throw, and the catch logs it.
                    if (nLength >= 0) {
                        try {
                            if (usbCardReader.getReportId() > 0) {
                                byte nInputReportId = deviceData[0];
                                Log.i("q0", "InputReportId=" + nInputReportId);
                                if (nInputReportId == 1) {
                                    byte[] data = Arrays.copyOfRange(deviceData, 1, nLength);
                                    if (data != null) {
                                        // readLock serializes delivery with every other block that
                                        // synchronizes on this reader's readLock.
                                        synchronized (usbCardReader.readLock) {
                                            usbCardReader.deliverCardData(data);
                                        }
                                    }
                                } else if (nInputReportId == 2) {
                                    byte[] data = Arrays.copyOfRange(deviceData, 1, nLength);
                                    if (data != null) {
                                        synchronized (usbCardReader.readLock) {
                                            // The EMV handler receives its own copy, made under
                                            // readLock, so it does not share data's array.
                                            byte[] copy = Arrays.copyOf(data, data.length);
                                            Log.i("q0", "*** Device Data Length=" + copy.length);
                                            if (usbCardReader.owner != null) {
                                                usbCardReader.owner.handleEmvData(copy);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without report ids, the whole report from byte 0 is card data.
                                byte[] inputData = Arrays.copyOfRange(deviceData, 0, nLength);
                                if (inputData != null) {
                                    synchronized (usbCardReader.readLock) {
                                        usbCardReader.deliverCardData(inputData);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("q0", "ProcessInputReport Exception: " + e.toString());
                        }
                    }
                }
                break;
            // Cases 2, 4 and 5 differ only in the type that target's b field is cast to before its
            // d watcher is removed from the view in arg.
            case 2:
                // Detach the text watcher from the edit text
                ((EditText) arg).removeTextChangedListener(
                        ((com.google.android.material.textfield.g_2) ((com.google.android.material.textfield.d) target).b).d);
                break;
            case 4:
                // Detach the text watcher from the edit text
                ((AutoCompleteTextView) arg).removeTextChangedListener(
                        ((com.google.android.material.textfield.n_2) ((com.google.android.material.textfield.d) target).b).d);
                break;
            case 5:
                // Detach the text watcher from the edit text
                ((EditText) arg).removeTextChangedListener(
                        ((com.google.android.material.textfield.s_2) ((com.google.android.material.textfield.d) target).b).d);
                break;
            case 3:
                final com.google.android.material.textfield.n_2 textField =
                        (com.google.android.material.textfield.n_2) ((com.google.android.material.textfield.j) target).b;
                // The popup state is read once, then both passed to g and stored in i, so the two
                // agree.
                final boolean isDropDownPopupActive = ((AutoCompleteTextView) arg).isPopupShowing();
                textField.g(isDropDownPopupActive);
                textField.i = isDropDownPopupActive;
                break;
            // Cases 6 and 7 perform the same resume with roles swapped: here target is the
            // continuation and arg the dispatcher, and in case 7 the reverse. resumeUndispatched
            // resumes with Unit on the calling thread without dispatching again.
            case 6:
                ((CancellableContinuation) target).resumeUndispatched((CoroutineDispatcher) arg, kotlin.Unit.INSTANCE);
                break;
            case 7:
                ((CancellableContinuation) arg).resumeUndispatched((CoroutineDispatcher) target, kotlin.Unit.INSTANCE);
                break;
            case 8:
                // Splits the data into numbered packets and writes them to the GATT characteristic.
                Log.i("e", "sendData");

                {
                    BleDevice bleDevice = ((BleDevice) target);
                    bleDevice.sendLock.lock();
                    Log.i("e", "sendLock locked");

                    try {
                        // The per-device sequence byte is read and advanced under sendLock, so
                        // concurrent sends cannot take the same send number; it wraps under byte
                        // arithmetic.
                        byte sendCount = bleDevice.sequence;
                        bleDevice.sequence++;

                        ArrayList<byte[]> sendDatas = new ArrayList<byte[]>();

                        byte[] data = ((byte[]) this.arg);
                        int len = data.length;

                        // A payload of four bytes or fewer produces no packets, so nothing is
                        // written and only the closing pause runs.
                        if (len > 4) {
                            // Frame: a zero byte, the 4-byte big-endian data length, then the data
                            byte[] headerBuffer = new byte[len + 5];

                            byte[] lengthBuffer = new byte[4];
                            // The post-decrement runs the body with i = 3, 2, 1, 0, which fills
                            // lengthBuffer most significant byte first. Example: len 300 (0x12C)
                            // gives 00 00 01 2C.
                            int i = 4;
                            while (i-- != 0) {
                                lengthBuffer[3 - i] = (byte) ((len >> (i * 8)) & 255);
                            }
                            Log.i("e", "Length Bytes: ".concat(ObfuscatedUtils.bytesToHex(lengthBuffer)));

                            headerBuffer[0] = 0;
                            for (i = 0; i < 4; i++) {
                                headerBuffer[i + 1] = lengthBuffer[i];
                            }
                            System.arraycopy(data, 0, headerBuffer, 5, data.length);

                            byte index = 0;
                            // Each packet holds two header bytes, the send number and a packet
                            // index, followed by up to 242 framed bytes. Example: len 300 gives
                            // 305 framed bytes, which are split into a 244-byte packet with index
                            // 0 and a 65-byte packet with index 1.
                            for (int packetOffset = 0; packetOffset < headerBuffer.length; ) {
                                int packetLen = headerBuffer.length - packetOffset;
                                if (packetLen > 242) {
                                    packetLen = 242;
                                }
                                byte[] packet = new byte[packetLen + 2];
                                packet[0] = sendCount;
                                packet[1] = index++;
                                // Index 0 appears only on the first packet. When the byte counter
                                // wraps from -1 back to 0 after passing the negative values, it
                                // restarts at 1.
                                if (index == 0) {
                                    index = 1;
                                }
                                System.arraycopy(headerBuffer, packetOffset, packet, 2, packetLen);
                                packetOffset += packetLen;
                                Log.i("e", "Packet Data: ".concat(ObfuscatedUtils.bytesToHex(packet)));
                                sendDatas.add(packet);
                            }
                        }

                        // With count zero the loop is skipped, so the division inside it never
                        // sees a zero count.
                        int count = sendDatas.size();
                        com.google.android.gms.internal.clearcut.s_2.m(count, "sendData: nPackets=", "e");
                        for (int i = 0; i < count; i++) {
                            int pct = (i * 100) / count;

                            Log.d("e", "Sending Packet " + i);
                            byte[] bs = sendDatas.get(i);

                            Log.i("e", "Packet=".concat(ObfuscatedUtils.bytesToHex(bs)));

                            {
                                // The service is looked up again for every packet. If the GATT
                                // connection is lost mid-send, each remaining packet is dropped
                                // with a log line while the loop and its pauses continue.
                                BluetoothGattService gattService = null;
                                if (bleDevice.gatt != null) {
                                    gattService = bleDevice.gatt.getService(BleDevice.SERVICE_UUID);
                                }
                                if (gattService != null) {
                                    Log.i("e", "BLEService Write Command");
                                    BluetoothGattCharacteristic c = gattService.getCharacteristic(BleDevice.WRITE_UUID);
                                    c.setWriteType(2);
                                    c.setValue(bs);
                                    Log.i("e", "BluetoothGatt.writeCharacteristic");

                                    // Queued under writeQueueLock, then handed to
                                    // processWriteQueue outside that lock, as in the single-write
                                    // branch.
                                    GattCharacteristicHolder pendingWrite = new GattCharacteristicHolder();
                                    pendingWrite.characteristic = c;
                                    bleDevice.writeQueueLock.lock();
                                    try {
                                        bleDevice.writeQueue.add(pendingWrite);
                                    } finally {
                                        bleDevice.writeQueueLock.unlock();
                                    }
                                    bleDevice.processWriteQueue();
                                } else {
                                    Log.i("e", "BLEService Write Command:gattService is Null");
                                }
                            }

                            com.google.android.gms.internal.clearcut.s_2.m(i, "Sent Packet ", "e");
                            try {
                                // Wait while sending each data package.
                                Thread.sleep(100);
                            } catch (Exception ex) {
                            }
                        }

                        com.google.android.gms.internal.clearcut.s_2.m(count, "Packets Sent=", "e");
                        // A short pause before sendLock is released adds spacing between this send
                        // and the next one on the device.
                        try {
                            Thread.sleep(10);
                        } catch (Exception ex) {
                        }
                    } finally {
                        bleDevice.sendLock.unlock();
                        Log.i("e", "sendLock unlocked");
                    }
                }

                break;
            case 9:
                {
                    // With continuousScan set, the barcode goes to the plugin and the activity
                    // stays open. Otherwise the barcode is returned in an Intent extra named
                    // Barcode and the activity finishes. A null barcode does neither.
                    BarcodeGraphicTracker tracker = (BarcodeGraphicTracker) target;
                    BarcodeCaptureActivity barcodeCaptureActivity = (BarcodeCaptureActivity) tracker.activity;
                    Barcode barcode = (Barcode) arg;
                    if (barcode != null) {
                        // In continuous scan mode the barcode is passed on instead of finishing the activity
                        if (ScannerPlugin.continuousScan) {
                            ScannerPlugin.onBarcodeScanned(barcode);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("Barcode", barcode);
                            barcodeCaptureActivity.setResult(0, data);
                            barcodeCaptureActivity.finish();
                        }
                    }

                    // Reset processing flag
                    tracker.detected = false;
                    // detected is cleared even for a null barcode, so the tracker can accept its
                    // next detection.
                    Log.d("BarcodeGraphicTracker", "Delay completed, barcode processed");
                }

                break;
            case 10:
                // Runs queued tasks back to back on this thread. After each task, the next comes
                // from nextTask, and the loop ends when none is left. A task's exception goes to
                // the coroutine exception handler instead of ending the loop.
                LimitedTaskDispatcher localWorker = (LimitedTaskDispatcher) target;
                CoroutineDispatcher globalDispatcher = localWorker.dispatcher;
                Runnable task = (Runnable) arg;
                int fairnessCounter = 0;
                while (true) {
                    try {
                        task.run();
                    } catch (Throwable th) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    task = localWorker.nextTask();
                    if (task == null) {
                        break;
                    }
                    // Storing the next task in arg lets a re-dispatched run start from that task
                    // instead of the one just finished.
                    arg = task;
                    // Once 16 further tasks have been fetched, each iteration asks whether a
                    // dispatch is needed. If so, this runnable goes back to the dispatcher and
                    // returns, and the new run restarts the counter at 0. Example: with 40 queued
                    // tasks, the first run executes 16 and leaves the 17th in arg.
                    if (++fairnessCounter >= 16) {
                        if (globalDispatcher.isDispatchNeeded(localWorker)) {
                            // Hand the remaining work back to the underlying dispatcher
                            globalDispatcher.dispatch(localWorker, this);
                            return;
                        }
                    }
                }
                break;
            case 11:
                {
                    // The whole report from byte 0 goes to processInputReport as a fresh copy. A
                    // null array makes the copy throw, which is logged, and the done message is
                    // logged either way.
                    PpscraDevice ppscraDevice = (PpscraDevice) target;

                    byte[] deviceData = (byte[]) arg;
                    int nLength = 0;
                    if (deviceData != null) {
                        nLength = deviceData.length;
                    }

                    if (nLength >= 0) {
                        try {
                            byte[] data = Arrays.copyOfRange(deviceData, 0, nLength);
                            if (data != null) {
                                ppscraDevice.processInputReport(data);
                            }
                        } catch (Exception e) {
                            Log.e("m", "ProcessInputReport Exception: " + e.toString());
                        }
                    }

                    Log.i("m", "Done startProcessInputReport.");
                }
                break;
            case 12:
                ConnectionResult result = (ConnectionResult) arg;
                ServiceBinding binding = (ServiceBinding) target;
                BaseClient client = (BaseClient) binding.client;
                ApiManager apiManager = (ApiManager) binding.manager;
                ApiKey apiKey = (ApiKey) binding.apiKey;
                ClientConnection clientConnection = (ClientConnection) apiManager.clients.get(apiKey);
                // When apiManager has no connection registered for this binding's apiKey, nothing
                // happens.
                if (clientConnection == null) {

                } else if (result.b == 0) {
                    // When result.b is zero, the binding is marked bound and the remote service is
                    // requested. A client that requires sign-in gets the account accessor and the
                    // binding's scopes; any other client gets no account.
                    binding.bound = true;
                    if (client.requiresSignIn()) {
                        if (binding.bound) {
                            AccountAccessor accountAccessor = (AccountAccessor) binding.accountAccessor;
                            // A sign-in client without an account accessor gets neither a service
                            // request nor a failure report.
                            if (accountAccessor != null) {
                                client.getRemoteService(accountAccessor, (Set) binding.scopes);
                            }
                        }
                    } else {
                        // A SecurityException from the request disconnects the client and reports
                        // a new ConnectionResult(10) to the client connection.
                        try {
                            Set scopes = client.requiresSignIn() ? client.scopes : Collections.EMPTY_SET;

                            client.getRemoteService(null, scopes);
                        } catch (SecurityException e) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                            client.disconnect("Failed to get service from broker.");
                            clientConnection.onConnectionFailed(new ConnectionResult(10), null);
                        }
                    }
                } else {
                    // Any nonzero result is passed unchanged to the connection's failure handler.
                    clientConnection.onConnectionFailed(result, null);
                }
                break;
            default:
                // The scratch list is refilled with the thread's single adapter. A cutoff is
                // computed under the thread's lock by subtracting 1.5 intervals directly from
                // System.nanoTime, then passed to checkAdapter. Example: an interval of
                // 10,000,000,000 gives a cutoff 15,000,000,000 below the current nanoTime.
                final ArrayList<WebSocket> list = (ArrayList<WebSocket>) arg;
                list.clear();
                // Exceptions from the check are swallowed, and the list is cleared afterwards
                // either way, so it holds no adapter between runs.
                try {
                    list.addAll(Collections.singletonList(((WebSocketReadThread) target).adapter));

                    final long time;
                    synchronized (((WebSocketReadThread) target).lock) {
                        time = (long) (System.nanoTime() - ((WebSocketReadThread) target).interval * 1.5);
                    }
                    for (WebSocket device : list) {
                        WebSocketReadThread.checkAdapter((WebSocketReadThread) target, device, time);
                    }
                } catch (Exception e) {
                }
                ((ArrayList<WebSocket>) arg).clear();
        }
    }
}
