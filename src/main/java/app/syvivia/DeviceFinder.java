/*
 * Discovers card readers for a list of reader families. Readers attached over USB, plus the USB
 * and MQTT readers that ReaderDiscovery finds for MMS, are collected synchronously and returned. A
 * BleScanThread is then started to find Bluetooth LE readers in the background. Each family's
 * branch is chosen by its ReaderFamily ordinal and builds readers through that family's factory.
 * BLE results land in the scan thread's own lists and not in the returned list.
 */
package app.syvivia;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import app.bluetooth.BluetoothConstants;
import app.bluetooth.DeviceCallback;
import app.bluetooth.RenvaNixHelper;
import app.device.DeviceSession;
import common.ByteArrays;
import device.bridge.ReaderDiscovery;
import util.BaseResponse2;

public abstract class DeviceFinder {
    /**
     * Display names per ConnectionType, read through nameOf.
     */
    public static final HashMap typeNames = new HashMap();

    // Collects attached readers of every requested family, then starts a BLE scan for wireless ones.
    public static ArrayList findDevices(Context context, androidx.window.embedding.f listener) {
        // The requested families are fixed to MMS alone here, so only the ordinal 3 branch runs,
        // and the scan thread later matches only the MMS service UUID.
        ArrayList families = new ArrayList();
        families.add(ReaderFamily.MMS);
        ArrayList foundDevices = new ArrayList();
        ListIterator familyIterator = families.listIterator();
        while(familyIterator.hasNext()) {
            ArrayList readers = null;
            int family = ((ReaderFamily)familyIterator.next()).ordinal();
            // Dispatch is on ordinal, with 0 for SCRA, 1 for PPSCRA, 2 for CMF and 3 for MMS;
            // reordering ReaderFamily would send families to the wrong branch.
            if(family != 0) {
                if(family == 1) {
                    readers = new ArrayList();
                    UsbManager usbManager = (UsbManager)context.getSystemService("usb");
                    if(usbManager != null) {
                        for(UsbDevice usbDevice: usbManager.getDeviceList().values()) {
                            // PPSCRA readers match vendor ID 0x801 and product ID 0x3004; the
                            // fourth argument is the serial number when it is non-empty, otherwise
                            // the USB device name.
                            if(usbDevice != null && usbDevice.getVendorId() == 0x801 && usbDevice.getProductId() == 0x3004) {
                                String deviceName = usbDevice.getDeviceName();
                                String serialNumber = usbDevice.getSerialNumber();
                                readers.add(BaseResponse2.createReader(context, ConnectionType.USB, deviceName,
                                        serialNumber != null && !serialNumber.isEmpty() ? serialNumber : deviceName,
                                        serialNumber));
                            }
                        }
                    }
                }
                else if(family == 2) {
                    readers = new ArrayList();
                    UsbManager usbManager = (UsbManager)context.getSystemService("usb");
                    if(usbManager != null) {
                        for(UsbDevice usbDevice: usbManager.getDeviceList().values()) {
                            // CMF readers, product ID 27, each get a DeviceSession whose Handler
                            // is created from the calling thread's Looper, so this branch must run
                            // on a thread that has one or the Handler constructor throws.
                            if(usbDevice != null && usbDevice.getVendorId() == 0x801 && usbDevice.getProductId() == 27) {
                                String deviceName = usbDevice.getDeviceName();
                                String typeName = DeviceFinder.nameOf(ConnectionType.USB);
                                SyviViaBridge config = new SyviViaBridge(ReaderFamily.CMF, ConnectionType.USB, "", 0);
                                // The display label is built by concatQuad from the connection
                                // type name, which nameOf returns as empty when none is
                                // registered, the oDynamo model and the USB device name.
                                SyviViaBridge info = new SyviViaBridge(RenvaNixHelper.concatQuad("[", typeName, " oDynamo] ", deviceName), "oDynamo", "");
                                DeviceSession deviceSession = new DeviceSession();
                                deviceSession.device = null;
                                deviceSession.replyText = "";
                                deviceSession.replyLock = null;
                                deviceSession.handler = new Handler(new DeviceCallback(deviceSession, 1));
                                deviceSession.initialize(context, config, info);
                                readers.add(deviceSession);
                            }
                        }
                    }
                }
                else if(family == 3) {
                    readers = new ArrayList();
                    try {
                        // MMS discovery is delegated to ReaderDiscovery; an exception from either
                        // scan is logged and ends this family, but readers already added are kept,
                        // so a failed MQTT scan still returns the USB ones.
                        ArrayList usbDevices = ReaderDiscovery.scanUsbDevices(context);
                        Iterator usbIterator = usbDevices.iterator();
                        while(usbIterator.hasNext()) {
                            readers.add((CardReader)usbIterator.next());
                        }
                        ArrayList mqttDevices = ReaderDiscovery.scanMqttDevices(context);
                        Iterator mqttIterator = mqttDevices.iterator();
                        while(mqttIterator.hasNext()) {
                            readers.add((CardReader)mqttIterator.next());
                        }
                    }
                    catch(Exception exception) {
                        Log.d("getDeviceList exception", String.valueOf(exception.getMessage()));
                    }
                }
            }
            else {
                ArrayList scraReaders = new ArrayList();
                UsbManager usbManager = (UsbManager)context.getSystemService("usb");
                if(usbManager != null) {
                    for(UsbDevice usbDevice: usbManager.getDeviceList().values()) {
                        // SCRA readers are vendor 0x801 devices whose product ID is among the 16
                        // SHORT_CODES entries; the break keeps one reader per USB device.
                        if(usbDevice != null && usbDevice.getVendorId() == 0x801) {
                            int productId = usbDevice.getProductId();
                            for(int index = 0; index < 16; ++index) {
                                if(productId != BluetoothConstants.SHORT_CODES[index]) {
                                    continue;
                                }
                                String deviceName = usbDevice.getDeviceName();
                                // Product IDs with a known model get that label, and any other
                                // listed ID falls back to SCRA; for example, product ID 25 is
                                // labelled eDynamo.
                                String productName = usbDevice.getProductId() == 17 ? "Dynamag/DynaPAD" : usbDevice.getProductId() == 25 ? "eDynamo" : (usbDevice.getProductId() == 26 ? "mDynamo" : (usbDevice.getProductId() == 28 ? "tDynamo" : (usbDevice.getProductId() == 29 ? "kDynamo" : (usbDevice.getProductId() == 30 ? "DynaWave" : (usbDevice.getProductId() == 31 ? "iDynamo 6" : (usbDevice.getProductId() == 32 ? "ID5 G3" : (usbDevice.getProductId() == 33 ? "ID5 G3 KB" : (usbDevice.getProductId() == 0x5357 ? "ODM BOOT" : "SCRA"))))))));
                                String serialNumber = "";
                                String deviceId;
                                // The reader ID is the serial number when it is readable and
                                // non-empty; a null or empty serial, or an exception from
                                // getSerialNumber, falls back to the device name.
                                try {
                                    serialNumber = usbDevice.getSerialNumber();
                                    deviceId = serialNumber == null || serialNumber.isEmpty() ? deviceName : serialNumber;
                                }
                                catch(Exception ignored) {
                                    deviceId = deviceName;
                                }
                                scraReaders.add(ByteArrays.createCardReader(context, ConnectionType.USB, deviceName, productName, deviceId, serialNumber));
                                break;
                            }
                        }
                    }
                }
                readers = new ArrayList();
                readers.addAll(scraReaders);
            }
            // Reached only when no branch matched the ordinal; that family then contributes
            // nothing.
            if(readers == null) {
                continue;
            }
            foundDevices.addAll(readers);
        }
        // The scan thread receives a copy of the found readers as its results list, so BLE readers
        // are appended to that copy and never to foundDevices. The method returns at once, while
        // BLE discovery continues for scanDurationMs.
        BleScanThread scanThread = new BleScanThread();
        scanThread.context = null;
        scanThread.types = null;
        scanThread.results = null;
        scanThread.addresses = null;
        scanThread.listener = null;
        scanThread.scanDurationMs = 3000;
        scanThread.devices = new ArrayList();
        scanThread.scanCallback = null;
        scanThread.context = context;
        scanThread.types = families;
        scanThread.results = new ArrayList(foundDevices);
        scanThread.addresses = new ArrayList();
        scanThread.listener = listener;
        scanThread.scanDurationMs = 3000;
        scanThread.start();
        return foundDevices;
    }

    /**
     * Returns the registered name, or an empty string when the map has no entry for the type.
     */
    public static String nameOf(ConnectionType connectionType) {
        if(DeviceFinder.typeNames.containsKey(connectionType)) {
            return (String)DeviceFinder.typeNames.get(connectionType);
        }
        return "";
    }
}
