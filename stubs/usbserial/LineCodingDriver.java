// Stand-in for the USB-serial library's PL2303 driver (written from the callers in usbserial/): the line
// coding (baud rate little-endian, stop bits, parity, data bits) goes out with SET_LINE_CODING.
package usbserial;

import android.hardware.usb.UsbDeviceConnection;

public final class LineCodingDriver extends BulkSerialDriver {
    public byte[] lineCoding;

    public LineCodingDriver(UsbDeviceConnection connection) {
        super(connection);
    }

    @Override
    public void configure() {
        this.connection.controlTransfer(0x21, 0x20, 0, 0, this.lineCoding, this.lineCoding.length, 0);
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.lineCoding[0] = (byte) baudRate;
        this.lineCoding[1] = (byte) (baudRate >> 8);
        this.lineCoding[2] = (byte) (baudRate >> 16);
        this.lineCoding[3] = (byte) (baudRate >> 24);
        configure();
    }
}
