/*
 * Base for USB serial drivers. createDriver picks a concrete driver by vendor and product ID, or
 * else by a CDC data interface. Each driver owns one 16384-byte receive buffer that is guarded by
 * its own monitor. appendToBuffer fills that buffer and notifies, while WriteThread waits on the
 * same monitor, copies out the pending bytes and resets the count to -1, which marks the buffer
 * empty. The start and stop methods create or retire the read and write threads through their
 * running flags, and they null the fields so that a later start makes a fresh thread.
 */
package usbserial;

import app.bridge.CardMessage;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import buffers.ReceiveBuffer;

import java.nio.ByteBuffer;

import pair.IntPair;
import pair.PrintTask;

public abstract class UsbSerialDriver {
    /**
     * Null whenever no read thread is running; startReadThread creates one only while this field
     * is null.
     */
    public ReadThread readThread;

    public WriteThread writeThread;

    public final android.hardware.usb.UsbDeviceConnection connection;

    public final CardMessage buffer;

    public abstract void close();

    public abstract void flush();

    public abstract boolean isOpen();

    public abstract void open();

    public abstract void purge();

    public abstract void reset();

    public abstract void setBaudRate(int baudRate);

    public UsbSerialDriver(android.hardware.usb.UsbDeviceConnection connection) {
        this.connection = connection;
        // The receive array and the byte buffer both hold 8192 << 1 = 16384 bytes. The count
        // starts at -1 so that WriteThread sees the buffer as empty.
        CardMessage card = new CardMessage(11, false);
        ReceiveBuffer receiveBuffer = new ReceiveBuffer();
        receiveBuffer.data = new byte[8192 << 1];
        receiveBuffer.count = -1;
        card.receiveBuffer = receiveBuffer;
        card.byteBuffer = ByteBuffer.allocate(8192 << 1);
        buffer = card;
    }

    /**
     * Checks the ID tables in a fixed order and returns the first match, so a pair listed in two
     * tables gets the earlier driver. The loop bounds read entries 0 to 540, 130, 56 and 3.
     * Returns null when no table matches and no interface has the CDC data class.
     */
    public static UsbSerialDriver createDriver(android.hardware.usb.UsbDevice device, android.hardware.usb.UsbDeviceConnection connection) {
        int vendorId = device.getVendorId();
        int productId = device.getProductId();

        for(int i=0; i<=540; ++i) {
            IntPair pair = PrintTask.setGrayIds[i];
            if (pair.first == vendorId && pair.second == productId) {
                SetGrayTask setGrayTask = new SetGrayTask(connection);
                setGrayTask.mode = 0;
                setGrayTask.handler = new DriverHandler(setGrayTask, 23);
                setGrayTask.enabled = true;
                setGrayTask.usbInterface = device.getInterface(0);
                return setGrayTask;
            }
        }

        for(int i=0; i<=130; ++i) {
            IntPair pair = PrintTask.printBitmapIds[i];
            if (pair.first == vendorId && pair.second == productId) {
                PrintBitmapTask printBitmapTask = new PrintBitmapTask(connection, 1);
                printBitmapTask.rtsCtsEnabled = false;
                printBitmapTask.dtrDsrEnabled = false;
                printBitmapTask.setDtr = true;
                printBitmapTask.setRts = true;
                printBitmapTask.usbInterface = device.getInterface(0);
                return printBitmapTask;
            }
        }

        for(int i=0; i<=56; ++i) {
            IntPair pair = PrintTask.lineCodingIds[i];
            if (pair.first == vendorId && pair.second == productId) {
                LineCodingDriver lineCodingDriver = new LineCodingDriver(connection);
                lineCodingDriver.lineCoding = new byte[]{-128, '%', 0, 0, 0, 0, 8};
                lineCodingDriver.usbInterface = device.getInterface(0);
                return lineCodingDriver;
            }
        }

        for(int i=0; i<=3; ++i) {
            IntPair pair = PrintTask.cdcIds[i];
            if (pair.first == vendorId && pair.second == productId) {
                PrintBitmapTask printBitmapTask = new PrintBitmapTask(connection, 0);
                printBitmapTask.setDtr = false;
                printBitmapTask.setRts = false;
                printBitmapTask.rtsCtsEnabled = false;
                printBitmapTask.dtrDsrEnabled = false;
                printBitmapTask.usbInterface = device.getInterface(0);
                return printBitmapTask;
            }
        }

        // interface class 10 is the USB CDC data class
        for(int i=0; i<=device.getInterfaceCount()-1; ++i) {
            if (device.getInterface(i).getInterfaceClass() == 10) {
                CdcAcmSerialDriver cdcAcmSerialDriver = new CdcAcmSerialDriver(connection);
                int index = 0;
                int count = device.getInterfaceCount();

                int idx = -1;
                while (index < count) {
                    if (device.getInterface(index).getInterfaceClass() == 10) {
                        idx = index;
                        break;
                    }
                    index++;
                }
                // The inner scan stops at the same first class-10 interface the outer loop found,
                // so controlInterface is that interface.
                if (idx == -1)
                    Log.i("a", "There is no CDC class interface");
                cdcAcmSerialDriver.controlInterface = device.getInterface(idx);
                return cdcAcmSerialDriver;
            }
        }

        return null;
    }

    public final void stopReadThread() {
        // Clearing the flag lets the thread's loop end at its next check; nulling the field allows
        // startReadThread to create a new thread.
        if (readThread != null) {
            readThread.running.set(false);
            readThread = null;
        }
    }

    public final void stopWriteThread() {
        if (writeThread != null) {
            writeThread.running.set(false);
            writeThread = null;
            // Pending bytes are discarded under the buffer's lock so that a later write thread
            // does not send them.
            ReceiveBuffer receiveBuffer = (ReceiveBuffer) this.buffer.receiveBuffer;
            synchronized (receiveBuffer) {
                receiveBuffer.count = -1;
            }
        }
    }

    public final void startReadThread() {
        if(readThread == null) {
            readThread = new ReadThread(this, this);
            // The spin that follows returns only once the new thread is alive.
            readThread.start();

            while (!this.readThread.isAlive());
        }
    }

    public final void startWriteThread() {
        if (writeThread == null) {
            writeThread = new WriteThread(this);
            writeThread.start();

            while (!this.writeThread.isAlive());
        }
    }

    public final void appendToBuffer(byte[] data) {
        ReceiveBuffer receiveBuffer = (ReceiveBuffer) this.buffer.receiveBuffer;
        synchronized (receiveBuffer) {
            // Empty input returns before touching count, so an empty buffer (-1) stays -1.
            if (data.length == 0)
                return;
            if (receiveBuffer.count == -1)
                receiveBuffer.count = 0;
            int count = receiveBuffer.count;
            // Input that would run past index 16383 is truncated to fit. For example, with count
            // 16380 and 10 incoming bytes, only 4 are copied and count becomes 16384.
            if (data.length + count > (8192 << 1) - 1) {
                int byteCount = (8192 << 1) - count;
                // When the buffer is already full, nothing is copied.
                if (count < (8192 << 1))
                    System.arraycopy(data, 0, (byte[]) receiveBuffer.data, count, byteCount);
                receiveBuffer.count = (8192 << 1);
                // notify wakes a WriteThread that is waiting on this buffer.
                receiveBuffer.notify();
            } else {
                System.arraycopy(data, 0, (byte[]) receiveBuffer.data, count, data.length);
                receiveBuffer.count += data.length;
                receiveBuffer.notify();
            }
        }
    }
}
