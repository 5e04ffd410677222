/*
 * Wraps a PortManagerAdapter as a USB-style connection, with one shared instance per process.
 * open, close and each receive take the same ReentrantLock. The connected flag gates the read loop
 * and is set by open, then cleared by close or by a failed probe send. realRead pulls bytes in
 * chunks until the requested length, the timeout or a disconnect, and returns a count or a
 * negative status code.
 */
package com.pax.poslink.connection;

import android.content.Context;
import android.os.SystemClock;

import com.pax.renvanix.connection.AbstractUsbConnection;
import com.pax.renvanix.device.PortManagerAdapter;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The type Pax integrate device connection.
 */
public class PaxIntegrateDeviceConnection extends AbstractUsbConnection {
    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    public static PaxIntegrateDeviceConnection instance;

    public final PortManagerAdapter port;
    /**
     * Held around port.open, port.close and port.receive so these calls do not run on the port at
     * the same time.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Set only after port.open succeeds. Cleared by close or when the empty probe send in realRead
     * throws, and realRead stops looping once it is false.
     */
    public boolean connected;

    public PaxIntegrateDeviceConnection(Context context) {
        port = new PortManagerAdapter(context, (byte) 0x13);
    }

    public static PaxIntegrateDeviceConnection getInstance(Context context) {
        if (instance == null) {
            // Stores the application context so the shared instance does not keep the caller's own
            // context.
            instance = new PaxIntegrateDeviceConnection(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Status codes returned by open and realRead. A positive realRead result is a byte count
     * instead.
     */
    private static final int OK = 0;
    private static final int ERROR = -1;
    private static final int NO_DATA = -2;
    /**
     * A timeoutMills equal to this never runs out, because elapsed time stays at or below
     * Integer.MAX_VALUE. The read then waits until data or a disconnect, polling every 15 ms
     * instead of 1 ms.
     */
    private static final int TIMEOUT = Integer.MAX_VALUE;

    @Override
    public void close() {
        ReentrantLock lock = this.lock;

        // This check runs before the lock is taken, so closing a connection that was never opened
        // or is already closed does nothing.
        if (!connected) {
            return;
        }

        try {
            lock.lock();
            connected = false;
            port.close();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int open() {
        ReentrantLock lock = this.lock;

        try {
            lock.lock();
            // Serial settings are 115200 baud, 8 data bits, no parity and 1 stop bit. A negative
            // result returns ERROR and leaves connected unchanged.
            int ret = port.open("115200,8,N,1");
            LogStaticWrapper.getLog().v("Open ret=" + ret);
            if (ret < 0) {
                return ERROR;
            }

            connected = true;

        } finally {
            lock.unlock();
        }

        return OK;
    }

    @Override
    public boolean portTxPoolCheck() {
        return port.isTxPoolReady();
    }

    @Override
    public int realRead(byte[] buff, int readLen, int timeoutMills) {
        byte[] dataRead;
        final PortManagerAdapter port = this.port;
        final ReentrantLock lock = this.lock;
        int readIndex = 0;

        long timeStart = System.currentTimeMillis();

        // Stops on whichever comes first: a disconnect, elapsed time above timeoutMills, or
        // readLen bytes gathered.
        while (connected && (System.currentTimeMillis() - timeStart) <= timeoutMills
                && readIndex < readLen) {

            try {
                lock.lock();
                //read to buffer
                dataRead = port.receive(Math.min(100, readLen - readIndex), 0);
            } finally {
                lock.unlock();
            }

            int readLenOnce = dataRead.length;

            if (readLenOnce > 0) {
                // copy readBuffer to buff
                System.arraycopy(dataRead, 0, buff, readIndex, readLenOnce);
                readIndex += readLenOnce;
            } else {
                // sleep to avoid busy looping while no data arrives
                if (timeoutMills == TIMEOUT) {
                    SystemClock.sleep(15);
                } else {
                    SystemClock.sleep(1);
                }

                // check if the port is disconnected here, then set connected to false
                try {
                    // An empty send works as a liveness probe. If it throws, the port is treated
                    // as gone.
                    port.sendRaw(new byte[0]);
                } catch (Exception e) {
                    // print the errcode
                    try {
                        // Reads a public int field named exceptionCode from the cause by
                        // reflection. Any failure here, such as a null cause or a missing field,
                        // is swallowed so that the disconnect is still reported.
                        Throwable cause = e.getCause();
                        Field field = cause.getClass().getField("exceptionCode");
                        int errCode = field.getInt(cause);
                        LogStaticWrapper.getLog().e("PortManager Error=" + errCode);
                    } catch (Exception ignored) {
                    }
                    e.printStackTrace();
                    LogStaticWrapper.getLog().e("Port close when recv data.");
                    connected = false;
                    return ERROR;
                }
            }
        }

        // connected can also be cleared by a close on another thread during the loop.
        if (!connected) {
            return ERROR;
        }

        // Returns a partial count if the timeout ends the loop after some bytes were read. NO_DATA
        // means the time ran out with nothing received.
        if (readIndex > 0) {
            return readIndex;
        } else {
            return NO_DATA;
        }
    }

    @Override
    public int realSend(byte[] buff, int writeLen) {
        // Sends the whole buff whatever writeLen is, and returns OK unless send throws.
        port.send(buff);
        return OK;
    }

    @Override
    public void reset() {
        port.reset();
    }
}
