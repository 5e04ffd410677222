/*
 * Finds PAX devices among the USB peers the PAX commhelper reports, checks and requests Android
 * USB permission for them, and picks CDC interfaces and bulk endpoints. A permission request has
 * two steps. registerPermissionGrantBroadcast installs a one-shot UsbPermissionReceiver for the
 * library's action. requestPermission then has the system send that action through a
 * PendingIntent. requestUSBPermissionIfNeed runs both steps only when permission is missing.
 */
package com.pax.renvanix.usb;

import app.bluetooth.DeviceReceiver;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.Toast;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.ArrayList;
import java.util.List;

@TargetApi(12)
public class UsbUtil {
    /**
     * Returns the first peer that reports itself as a PAX device, or null when the peer list is
     * null or holds none; each lookup creates a new host object.
     */
    public static UsbDevice getDevice(Context context) {
        ICommUsbHost host = PaxGLComm.getInstance(context).createUsbHost();

        ArrayList<ICommUsbHost.IUsbDeviceInfo> devices = host.getPeerDevice();
        if (devices == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo usbDeviceInfo : devices) {
            if (usbDeviceInfo.isPaxDevice()) {
                return usbDeviceInfo.getDevice();
            }
        }

        return null;
    }

    /**
     * Like getDevice(Context), but the PAX device's system device name must also equal deviceName,
     * which must not be null.
     */
    public static UsbDevice getDevice(Context context, String deviceName) {
        ICommUsbHost host = PaxGLComm.getInstance(context).createUsbHost();

        ArrayList<ICommUsbHost.IUsbDeviceInfo> devices = host.getPeerDevice();
        if (devices == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo usbDeviceInfo : devices) {
            if (usbDeviceInfo.isPaxDevice() && deviceName.equals(usbDeviceInfo.getDevice().getDeviceName())) {
                return usbDeviceInfo.getDevice();
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when the host gives no peer list; otherwise the list holds
     * every PAX peer in reported order and may be empty.
     */
    public static List<UsbDevice> getDevices(Context context) {
        ICommUsbHost host = PaxGLComm.getInstance(context).createUsbHost();

        ArrayList<ICommUsbHost.IUsbDeviceInfo> devices = host.getPeerDevice();
        List<UsbDevice> paxDevices = new ArrayList<>();

        if (devices == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo usbDeviceInfo : devices) {
            if (usbDeviceInfo.isPaxDevice()) {
                paxDevices.add(usbDeviceInfo.getDevice());
            }
        }

        return paxDevices;
    }

    /**
     * Checks only the first PAX device, and returns false when no device is present or the USB
     * service is unavailable.
     */
    public static boolean hasPermission(Context context) {
        UsbDevice usbDevice = getDevice(context);
        if (usbDevice == null) {
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager != null && usbManager.hasPermission(usbDevice);
    }

    /**
     * From Android 8 the receiver is registered as not exported, so it accepts only the app's own
     * broadcasts.
     */
    public static void registerPermissionGrantBroadcast(Context context, UsbPermissionCallback usbPermissionCallback) {
        UsbPermissionReceiver usbPermissionReceiver = new UsbPermissionReceiver(usbPermissionCallback);
        // Only this app's own PendingIntent sends the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(
                    usbPermissionReceiver,
                    new IntentFilter("com.pax.renvanix.USB_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(
                    usbPermissionReceiver,
                    new IntentFilter("com.pax.renvanix.USB_PERMISSION"));
        }
    }

    public static void requestPermission(Context context, UsbManager usbManager, UsbDevice usbDevice) {
        PendingIntent mPermissionIntent;

        // Android 12 (API 31) and later require an explicit mutability flag on a PendingIntent. It
        // stays a mutable broadcast, explicit to this package, so the system can add the device and
        // the grant for UsbPermissionReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.pax.renvanix.USB_PERMISSION").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        } else {
            mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.pax.renvanix.USB_PERMISSION"), 0);
        }
        // The answer comes later as a broadcast, so both requestUSBPermissionIfNeed methods
        // register the receiver before calling this.
        usbManager.requestPermission(usbDevice, mPermissionIntent);
    }

    public static void requestUSBPermissionIfNeed(Context context) {
        if (!hasPermission(context)) {
            UsbDevice usbDevice = getDevice(context);
            // The receiver is registered before the null check, so with no device it stays
            // registered until some permission broadcast arrives.
            registerPermissionGrantBroadcast(context, new UsbPermissionNotifier(context));
            if (usbDevice == null) {
                Toast.makeText(context, "Please plug in the POS machine with USB.", Toast.LENGTH_SHORT).show();
                LogStaticWrapper.getLog().v("Please plug in the POS machine with USB.");
                return;
            }
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            requestPermission(context, usbManager, usbDevice);
        }
    }

    /**
     * Same check as hasPermission(Context), but for the given device; null gives false.
     */
    public static boolean hasPermission(Context context, UsbDevice device) {
        if(device == null)
            return false;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager != null && usbManager.hasPermission(device);
    }

    public static void requestUSBPermissionIfNeed(Context context, UsbDevice device) {
        if (!hasPermission(context, device)) {
            registerPermissionGrantBroadcast(context, new UsbPermissionNotifierAlt(context));
            if (device == null) {
                Toast.makeText(context, "Please plug in the POS machine with USB.", Toast.LENGTH_SHORT).show();
                LogStaticWrapper.getLog().v("Please plug in the POS machine with USB.");
                return;
            }
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            requestPermission(context, usbManager, device);
        }
    }

    /**
     * Prefers the first CDC data or CDC communication interface; the fallback to interface 0
     * expects the device to have at least one interface.
     */
    @TargetApi(12)
    public static UsbInterface getInterface(UsbDevice device) {
        UsbInterface intf = null;
        // look for a CDC data or communication interface on the device
        for (int index = 0; index < device.getInterfaceCount(); index++) {
            UsbInterface usbIf = device.getInterface(index);
            if ((UsbConstants.USB_CLASS_CDC_DATA == usbIf.getInterfaceClass()) ||
                    (UsbConstants.USB_CLASS_COMM == usbIf.getInterfaceClass())) {
                intf = usbIf;
                break;
            }
        }

        // fall back to the first interface
        if (intf == null) {
            intf = device.getInterface(0);
        }
        return intf;
    }

    /**
     * direction is UsbConstants.USB_DIR_IN or USB_DIR_OUT. Returns the first bulk endpoint with
     * that direction, or null when the interface has none.
     */
    public static UsbEndpoint getEndPoint(UsbInterface intf, int direction) {
        UsbEndpoint ue = null;
        for (int index = 0; index < intf.getEndpointCount(); index++) {
            UsbEndpoint endpoint = intf.getEndpoint(index);
            if ((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                    direction == endpoint.getDirection()) {

                ue = endpoint;
                break;
            }
        }
        return ue;
    }

    public interface UsbPermissionCallback {
        void onGranted(UsbDevice usbDevice);

        void onFail();
    }

    /**
     * Registers a DeviceReceiver, built from runnable and the value 6, for USB detach broadcasts;
     * nothing in this class unregisters it.
     */
    public static void registerAttachDeviceBroadcast(Context context, Runnable runnable) {
        DeviceReceiver deviceReceiver = new DeviceReceiver(runnable, 6);
        context.registerReceiver(deviceReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
    }
}
