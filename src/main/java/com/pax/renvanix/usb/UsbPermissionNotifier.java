/*
 * Tells the user by toast, and logs, whether USB permission was granted;
 * UsbUtil.requestUSBPermissionIfNeed(Context) registers it as the callback.
 */
package com.pax.renvanix.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.widget.Toast;

import com.pax.renvanix.util.LogStaticWrapper;

public final class UsbPermissionNotifier implements UsbUtil.UsbPermissionCallback {

    public final Context context;

    public UsbPermissionNotifier(Context context) {
        this.context = context;
    }

    @Override
    public final void onGranted(UsbDevice usbDevice) {
        // The granted device is not used; only the toast and log line follow.
        Toast.makeText(context, "Get permission to access the USB device", Toast.LENGTH_SHORT).show();
        LogStaticWrapper.getLog().v("USB Permission Granted");
    }

    @Override
    public final void onFail() {
        Toast.makeText(context, "No permission to access the USB device", Toast.LENGTH_SHORT).show();
        LogStaticWrapper.getLog().v("USB Permission Granted Fail");
    }
}
