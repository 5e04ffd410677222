// Stand-in for the USB-serial library's common driver part (written from the callers in usbserial/):
// claims usbInterface, finds its bulk endpoints and runs the read and write threads; the chip drivers
// add their control requests.
package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public abstract class BulkSerialDriver extends UsbSerialDriver {
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public boolean opened;

    public BulkSerialDriver(UsbDeviceConnection connection) {
        super(connection);
    }

    /** The chip's set-up requests, after the interface is claimed. */
    public abstract void configure();

    public UsbInterface dataInterface() {
        return this.usbInterface;
    }

    @Override
    public void open() {
        UsbInterface data = dataInterface();
        if (data == null || !this.connection.claimInterface(data, true)) {
            return;
        }
        for (int i = 0; i < data.getEndpointCount(); i++) {
            UsbEndpoint e = data.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (e.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.inEndpoint = e;
                } else {
                    this.outEndpoint = e;
                }
            }
        }
        configure();
        startReadThread();
        this.readThread.inEndpoint = this.inEndpoint;
        startWriteThread();
        this.writeThread.outEndpoint = this.outEndpoint;
        this.opened = true;
    }

    @Override
    public void close() {
        stopReadThread();
        stopWriteThread();
        if (dataInterface() != null) {
            this.connection.releaseInterface(dataInterface());
        }
        this.connection.close();
        this.opened = false;
    }

    @Override
    public boolean isOpen() {
        return this.opened;
    }

    /** What a bulk IN transfer delivered, less any bytes the chip adds of its own. */
    public byte[] filterRead(byte[] data, int packetSize) {
        return data;
    }

    /** Waits until the write thread has sent what is queued. */
    @Override
    public void flush() {
        buffers.ReceiveBuffer pending = (buffers.ReceiveBuffer) this.buffer.receiveBuffer;
        while (this.writeThread != null && pending.count != -1) {
            Thread.yield();
        }
    }

    /** Drops what is queued and not yet sent. */
    @Override
    public void purge() {
        buffers.ReceiveBuffer pending = (buffers.ReceiveBuffer) this.buffer.receiveBuffer;
        synchronized (pending) {
            pending.count = -1;
        }
    }

    @Override
    public void reset() {
        configure();
    }
}
