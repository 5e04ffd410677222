// Stand-in for the USB-serial library's driver base class that usbdriver/CdcAcmDriver extends (written
// from that caller): the device, its connection, the interface index and the interface with its IN and
// OUT endpoints.
package core;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public abstract class BaseDriver {
    public final UsbDevice device;
    public final UsbDeviceConnection connection;
    public final int interfaceIndex;
    public final UsbInterface usbInterface;
    public final UsbEndpoint inEndpoint;
    public final UsbEndpoint outEndpoint;

    protected BaseDriver(UsbDevice device, UsbDeviceConnection connection, int interfaceIndex,
                         UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        this.device = device;
        this.connection = connection;
        this.interfaceIndex = interfaceIndex;
        this.usbInterface = usbInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }
}
