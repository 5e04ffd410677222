/*
 * Receives the permission broadcast that UsbUtil.requestPermission asks the system to send and
 * passes its result to the callback given at construction.
 */
package com.pax.renvanix.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbPermissionReceiver extends BroadcastReceiver {

    public final UsbUtil.UsbPermissionCallback callback;

    public UsbPermissionReceiver(UsbUtil.UsbPermissionCallback usbPermissionCallback) {
        this.callback = usbPermissionCallback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //USB permission granted or not
        if ("com.pax.renvanix.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permissionGranted) {
                    if (usbDevice != null) {
                        this.callback.onGranted(usbDevice);
                    }
                } else {
                    this.callback.onFail();
                }
            }
        }
        // The receiver unregisters itself after any broadcast it gets, so each registration
        // delivers at most one result and a new request needs a new registration.
        context.unregisterReceiver(this);
    }
}
