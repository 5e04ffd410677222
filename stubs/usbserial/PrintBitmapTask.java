// Stand-in for the USB-serial library's CP210x (kind 1) and CH34x (kind 0) drivers (written from the
// callers in usbserial/): the chips' vendor requests for enabling the UART, baud rate and modem lines.
package usbserial;

import android.hardware.usb.UsbDeviceConnection;

/**
 * On configure, sends vendor requests, one set when kind is 1 and another otherwise, folding the
 * setDtr and setRts flags into the modem-line request; setBaudRate stores the rate that configure
 * re-sends.
 */
public final class PrintBitmapTask extends BulkSerialDriver {
    public final int kind;
    public boolean rtsCtsEnabled;
    public boolean dtrDsrEnabled;
    public boolean setDtr;
    public boolean setRts;
    public int baudRate = 9600;

    public PrintBitmapTask(UsbDeviceConnection connection, int kind) {
        super(connection);
        this.kind = kind;
    }

    @Override
    public void configure() {
        if (this.kind == 1) {
            this.connection.controlTransfer(0x41, 0x00, 0x0001, 0, null, 0, 0);
            setBaudRate(this.baudRate);
            this.connection.controlTransfer(0x41, 0x03, 0x0800, 0, null, 0, 0);
            int lines = (this.setDtr ? 0x0101 : 0x0100) | (this.setRts ? 0x0202 : 0x0200);
            this.connection.controlTransfer(0x41, 0x07, lines, 0, null, 0, 0);
        } else {
            this.connection.controlTransfer(0x40, 0xA1, 0, 0, null, 0, 0);
            setBaudRate(this.baudRate);
            int lines = (this.setDtr ? 0x20 : 0) | (this.setRts ? 0x40 : 0);
            this.connection.controlTransfer(0x40, 0xA4, ~lines & 0xFF, 0, null, 0, 0);
        }
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        if (this.kind == 1) {
            byte[] data = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)};
            this.connection.controlTransfer(0x41, 0x1E, 0, 0, data, 4, 0);
        } else {
            long factor = 1532620800L / baudRate;
            int divisor = 3;
            while (factor > 0xFFF0 && divisor > 0) {
                factor >>= 3;
                divisor--;
            }
            factor = 0x10000 - factor;
            this.connection.controlTransfer(0x40, 0x9A, 0x1312, (int) ((factor & 0xFF00) | divisor), null, 0, 0);
        }
    }
}
