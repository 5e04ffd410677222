// Stand-in for the USB-serial library's read thread (written from the callers in usbserial/): reads the
// bulk IN endpoint while running and hands each chunk to callback.
package usbserial;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReadThread extends Thread {
    public final AtomicBoolean running = new AtomicBoolean(true);
    public final UsbSerialDriver driver;
    public final UsbSerialDriver owner;
    public volatile android.hardware.usb.UsbEndpoint inEndpoint;
    public volatile ReadCallback callback;

    public ReadThread(UsbSerialDriver driver, UsbSerialDriver owner) {
        this.driver = driver;
        this.owner = owner;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[16384];
        while (this.running.get()) {
            android.hardware.usb.UsbEndpoint in = this.inEndpoint;
            if (in == null) {
                Thread.yield();
                continue;
            }
            int n = this.driver.connection.bulkTransfer(in, buffer, buffer.length, 100);
            ReadCallback target = this.callback;
            if (n > 0 && target != null) {
                byte[] data = ((BulkSerialDriver) this.driver).filterRead(Arrays.copyOf(buffer, n), in.getMaxPacketSize());
                if (data.length > 0) {
                    target.onReceived(data);
                }
            }
        }
    }
}
