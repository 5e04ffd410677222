// Stand-in for the USB-serial library's FTDI driver (written from the callers in usbserial/): FTDI vendor
// requests for reset, baud rate and 8N1; handler strips the two modem-status bytes the chip puts in front
// of every IN packet.
package usbserial;

import android.hardware.usb.UsbDeviceConnection;

public final class SetGrayTask extends BulkSerialDriver {
    public int mode;
    public DriverHandler handler;
    public boolean enabled;
    public int baudRate = 9600;

    public SetGrayTask(UsbDeviceConnection connection) {
        super(connection);
    }

    @Override
    public void configure() {
        int index = this.mode + 1;
        this.connection.controlTransfer(0x40, 0, 0, index, null, 0, 0);
        setBaudRate(this.baudRate);
        this.connection.controlTransfer(0x40, 4, 0x0008, index, null, 0, 0);
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        int divisor = 3000000 / baudRate;
        this.connection.controlTransfer(0x40, 3, divisor & 0xFFFF, this.mode + 1, null, 0, 0);
    }

    @Override
    public byte[] filterRead(byte[] data, int packetSize) {
        return this.enabled && this.handler != null ? this.handler.strip(data, packetSize) : data;
    }
}
