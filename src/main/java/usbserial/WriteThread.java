/*
 * Consumer thread that drains the driver's shared receive buffer and sends its bytes to
 * outEndpoint by bulk transfer until the running flag is cleared. Under the buffer lock it waits
 * while the buffer is empty, copies the pending bytes and marks the buffer empty. It then sends
 * outside the lock so that appendToBuffer can keep filling.
 */
package usbserial;

import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import buffers.ReceiveBuffer;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WriteThread extends Thread {
    public UsbEndpoint outEndpoint;

    public final AtomicBoolean running = new AtomicBoolean(true);

    public final UsbSerialDriver driver;

    public WriteThread(UsbSerialDriver driver) {
        this.driver = driver;
    }

    public final void run() {
        byte[] byteArray;
        while (this.running.get()) {
            ReceiveBuffer receiveBuffer = (ReceiveBuffer) this.driver.buffer.receiveBuffer;
            synchronized (receiveBuffer) {
                // a count of -1 marks an empty buffer
                if (receiveBuffer.count == -1) {
                    try {
                        receiveBuffer.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                int count = receiveBuffer.count;
                // If the wait ends with the buffer still empty, an empty array skips sending for
                // this round.
                if (count <= -1)
                    byteArray = new byte[0];
                else {
                    byteArray = Arrays.copyOfRange((byte[]) receiveBuffer.data, 0, count);
                    receiveBuffer.count = -1;
                }
            }
            while (byteArray.length > 0 && this.running.get()) {
                // Each transfer may take up to 5000 ms. For example, 100 bytes with 60 sent leaves
                // 40 for the next call.
                int sent = this.driver.connection.bulkTransfer(this.outEndpoint, byteArray, byteArray.length, 5000);
                // A partial send is continued; a failed one (timeout, device gone) is logged and the rest dropped.
                if (sent <= 0) {
                    Log.e("WriteThread", "bulkTransfer failed, " + byteArray.length + " bytes not sent");
                    break;
                }
                byteArray = Arrays.copyOfRange(byteArray, sent, byteArray.length);
            }
        }
    }
}
