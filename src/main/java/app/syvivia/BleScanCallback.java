/*
 * Turns BLE scan results into card reader entries by pulling each advertisement's 128-bit service
 * UUIDs out of the raw scan record. It then matches them against the known service UUIDs for the
 * MMS, SCRA and PPSCRA families. A match is built through that family's factory and appended to
 * lists owned by the BleScanThread that created this callback, so that thread's results, devices
 * and addresses fill up while the scan runs. Single and batched results both go through
 * processScanResult.
 */
package app.syvivia;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.clearcut.s_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import app.bluetooth.BluetoothConstants;
import card.reader.CardReaderDevice;
import common.ByteArrays;
import device.SyviViaReader;
import device.bridge.EmvDeviceBridge;
import device.bridge.ReaderDiscovery;
import util.BaseResponse2;

public final class BleScanCallback extends ScanCallback {
    /**
     * The scan thread whose context and lists this callback reads and appends to; its addresses,
     * results and devices lists must be non-null before a matching UUID arrives, because they are
     * used without null checks.
     */
    public final BleScanThread owner;

    public BleScanCallback(BleScanThread owner) {
        this.owner = owner;
    }

    public final void processScanResult(ScanResult result) {
        Log.i("g", "processScanResult ScanResult:" + result.toString());
        ScanRecord record = result.getScanRecord();
        BluetoothDevice device = result.getDevice();
        if(record != null) {
            byte[] raw = record.getBytes();
            List parsed = new ArrayList();
            int pos = 0;
            // Walk the advertising structures and collect the 128-bit service UUIDs
            while(pos < raw.length - 2) {
                // Each AD structure is a length byte, which counts the type byte plus the data,
                // followed by the type byte; the loop bound keeps pos + 1 inside the array, and a
                // zero length marks the padding after the last structure.
                int length = raw[pos];
                if(length == 0) {
                    break;
                }
                byte type = raw[pos + 1];
                pos += 2;
                // Types 6 and 7 are the incomplete and complete lists of 128-bit service UUIDs;
                // any other structure is skipped by length - 1 bytes, since pos has already moved
                // past the type byte.
                if(type != 6 && type != 7) {
                    pos += length - 1;
                    continue;
                }

                // Reads one UUID per 16 bytes: for a structure 0x11 0x07 followed by 16 bytes,
                // length is 17, the loop runs once, and pos ends on the next structure's length
                // byte.
                for(; length >= 16; length -= 16) {
                    try {
                        // Wrapping with an offset starts reading at pos; the UUID is sent least
                        // significant byte first, so little-endian reads yield the low 64 bits and
                        // then the high 64 bits, which the UUID(msb, lsb) constructor takes in
                        // reverse order.
                        ByteBuffer bb = ByteBuffer.wrap(raw, pos, 16).order(ByteOrder.LITTLE_ENDIAN);
                        long uuidLsb = bb.getLong();
                        long uuidMsb = bb.getLong();
                        parsed.add(new UUID(uuidMsb, uuidLsb));
                    }
                    catch(IndexOutOfBoundsException e) {
                    }
                    // When fewer than 16 bytes remain, wrap throws and that UUID is dropped; pos
                    // still advances, which pushes it past the end and stops the outer loop.
                    pos += 16;
                }
            }

            // Local aliases of the owner's shared state. devices and addresses grow in step, one
            // entry per accepted device, while results may already hold readers added before the
            // scan, so its indexes are offset from theirs.
            BleScanThread scanner = this.owner;
            Context context = scanner.context;
            List types = scanner.types;
            ArrayList scannedDevices = scanner.devices;
            ArrayList results = scanner.results;
            ArrayList addresses = scanner.addresses;
            ListIterator iter = parsed.listIterator();
            while(iter.hasNext()) {
                UUID serviceUuid = (UUID)iter.next();
                // The MMS check runs first; a UUID that matches a family's service is done with,
                // any other goes on to the SCRA and PPSCRA checks.
                boolean found = types == null ? true : types.contains(ReaderFamily.MMS);

                // A null types list accepts every family; otherwise a family is checked only when
                // it is listed.
                if(found) {
                    if(serviceUuid.compareTo(BleScanThread.DYNAFLEX_UUID) == 0) {
                        String name = device.getName();
                        // A device that advertises no name is not added, yet the UUID still counts
                        // as handled and skips the later checks.
                        if(name != null && !name.isEmpty()) {
                            EmvDeviceBridge bridge = ReaderDiscovery.createDevice(context, ConnectionType.BLUETOOTH_LE_EMV, device.getAddress(), "DynaFlex II Go", name);
                            // The address list removes duplicates across repeated advertisements
                            // and across UUIDs: the first matching UUID decides a device's family
                            // and connection type, and later matches for that address are dropped.
                            if(!addresses.contains(device.getAddress())) {
                                addresses.add(device.getAddress());
                                results.add(bridge);
                                scannedDevices.add(device);
                            }
                        }

                        continue;
                    }
                }

                found = types == null ? true : types.contains(ReaderFamily.SCRA);

                if(found) {
                    // The command-notify and command-indicate UUIDs both mean an SCRA reader; they
                    // differ only in the connection type passed to createCardReader,
                    // BLUETOOTH_LE_EMV versus BLUETOOTH_LE_EMVT.
                    if(serviceUuid.compareTo(BluetoothConstants.COMMAND_NOTIFY_UUID) == 0) {
                        String name = device.getName();
                        if(name != null && !name.isEmpty()) {
                            CardReaderDevice reader = ByteArrays.createCardReader(scanner.context, ConnectionType.BLUETOOTH_LE_EMV, device.getAddress(), "SCRA", name, "");
                            if(!addresses.contains(device.getAddress())) {
                                addresses.add(device.getAddress());
                                results.add(reader);
                                scannedDevices.add(device);
                            }
                        }

                        continue;
                    }

                    if(serviceUuid.compareTo(BluetoothConstants.COMMAND_INDICATE_UUID) == 0) {
                        String name = device.getName();
                        if(name != null && !name.isEmpty()) {
                            CardReaderDevice reader = ByteArrays.createCardReader(scanner.context, ConnectionType.BLUETOOTH_LE_EMVT, device.getAddress(), "SCRA", name, "");
                            if(!addresses.contains(device.getAddress())) {
                                addresses.add(device.getAddress());
                                results.add(reader);
                                scannedDevices.add(device);
                            }
                        }

                        continue;
                    }
                }

                found = types == null ? true : types.contains(ReaderFamily.PPSCRA);

                // PPSCRA readers are recognized by the status UUID; this is the last check, so an
                // unmatched UUID simply moves on to the next one.
                if(found && serviceUuid.compareTo(BluetoothConstants.STATUS_UUID) == 0) {
                    String name = device.getName();
                    if(name != null && !name.isEmpty()) {
                        SyviViaReader reader = BaseResponse2.createReader(context, ConnectionType.BLUETOOTH_LE_EMV, device.getAddress(), name, "");
                        if(!addresses.contains(device.getAddress())) {
                            addresses.add(device.getAddress());
                            results.add(reader);
                            scannedDevices.add(device);
                        }
                    }
                }
            }
        }
    }

    @Override  // android.bluetooth.le.ScanCallback
    public void onBatchScanResults(List results) {
        // A null batch is ignored; each entry is logged here and then handled exactly like a
        // single result, which logs it a second time.
        if(results != null) {
            ListIterator iter = results.listIterator();
            while(iter.hasNext()) {
                ScanResult result = (ScanResult)iter.next();
                Log.i("g", "onBatchScanResults ScanResult:" + result.toString());
                this.processScanResult(result);
            }
        }
    }

    @Override  // android.bluetooth.le.ScanCallback
    public void onScanFailed(int errorCode) {
        // Hands the error code to s_2.m with an onScanFailed prefix and the tag g used by this
        // class's other log calls; nothing here restarts the scan.
        s_2.m(errorCode, "onScanFailed errorCode:", "g");
    }

    @Override  // android.bluetooth.le.ScanCallback
    public void onScanResult(int callbackType, ScanResult result) {
        // The callback type is ignored, so every kind of scan callback is treated as a fresh
        // result and can add a device.
        this.processScanResult(result);
    }
}
