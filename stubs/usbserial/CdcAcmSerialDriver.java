// Stand-in for the USB-serial library's CDC ACM driver (written from the callers in usbserial/): the
// class-10 data interface carries the bulk endpoints; SET_LINE_CODING and SET_CONTROL_LINE_STATE are
// sent to interface 0.
package usbserial;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

public final class CdcAcmSerialDriver extends BulkSerialDriver {
    public UsbInterface controlInterface;
    public int baudRate = 9600;

    public CdcAcmSerialDriver(UsbDeviceConnection connection) {
        super(connection);
    }

    @Override
    public UsbInterface dataInterface() {
        return this.controlInterface;
    }

    @Override
    public void configure() {
        setBaudRate(this.baudRate);
        this.connection.controlTransfer(0x21, 0x22, 0x0003, 0, null, 0, 0);
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24), 0, 0, 8};
        this.connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 0);
    }
}
