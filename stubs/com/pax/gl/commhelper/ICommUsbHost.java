// Stand-in for the comm-helper library's USB-host link (not available here); written from its callers.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;

public interface ICommUsbHost extends IComm {
    interface IUsbDeviceInfo {
        boolean isPaxDevice();

        UsbDevice getDevice();
    }

    void setUsbDevice(UsbDevice device, Object option, int interfaceIndex);

    ArrayList<IUsbDeviceInfo> getPeerDevice();
}
