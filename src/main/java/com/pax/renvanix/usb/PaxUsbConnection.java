/*
 * Talks to a USB-attached PAX device through one shared instance that holds a commhelper USB host.
 * getInstance must run first, since it creates the lock and stores the context; open() then picks
 * a device, connects and sets connected. realRead fetches data without blocking and hands out each
 * chunk across calls. realSend probes the link and reconnects once if it dropped. close() cancels
 * and disconnects, and the lock serialises host use between open, testOpen, close and the fetch
 * step of realRead.
 */
package com.pax.renvanix.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.renvanix.Log;
import com.pax.renvanix.connection.AbstractUsbConnection;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.concurrent.locks.ReentrantLock;

public class PaxUsbConnection extends AbstractUsbConnection {

    public static volatile PaxUsbConnection instance;

    public Context context;
    public String deviceName;
    public ICommUsbHost host;
    public boolean connected;
    public ReentrantLock lock;
    /**
     * recvBuffer and recvOffset hold the last fetched chunk and how much of it has been handed
     * out, so a chunk longer than one read serves the next calls; reset() drops both.
     */
    public byte[] recvBuffer;
    public int recvOffset;

    /**
     * Only the first call's context is stored, as its application context; later calls return the
     * same object and ignore their argument.
     */
    public static synchronized PaxUsbConnection getInstance(Context context) {
        if(instance == null){
            context = context.getApplicationContext();
            PaxUsbConnection paxUsbConnect = new PaxUsbConnection();
            paxUsbConnect.lock = new ReentrantLock();
            paxUsbConnect.context = context;
            instance = paxUsbConnect;
        }
        return instance;
    }

    @Override
    public int open() {
        Context context = this.context;
        ReentrantLock lock = this.lock;
        try {
            lock.lock();
            // Each open creates a new host and replaces the one used before.
            ICommUsbHost host = PaxGLComm.getInstance(context).createUsbHost();
            GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_NONE);

            this.host = host;

            UsbDevice device;
            // With a name set through setUsbDeviceName, only a PAX device of that name is
            // accepted; otherwise the first PAX device is used. No match returns -1 and leaves
            // connected unchanged.
            if(!TextUtils.isEmpty(deviceName)) {
                device = UsbUtil.getDevice(context, deviceName);
            } else
                device = UsbUtil.getDevice(context);

            if (device == null) {
                return -1;
            }
            host.setUsbDevice(device, null, 0);

            host.connect();
            connected = true;
            return 0;
        } catch (CommException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        connected = false;
        return -1;
    }

    public void setUsbDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Connects a fresh host to the named device, or to the first PAX device when usbName is empty,
     * and returns 0 or -1. While connected, the test host is disconnected again so the working
     * host is untouched; when not connected, the test host becomes this.host and stays connected,
     * but connected is not set.
     */
    public int testOpen(String usbName) {
        Context context = this.context;
        ReentrantLock lock = this.lock;
        try {
            lock.lock();
            ICommUsbHost host = PaxGLComm.getInstance(context).createUsbHost();

            if (!connected) {
                this.host = host;
            }

            UsbDevice device;
            if(!TextUtils.isEmpty(usbName)) {
                device = UsbUtil.getDevice(context, usbName);
            } else
                device = UsbUtil.getDevice(context);
            if (device == null) {
                return -1;
            }

            host.setUsbDevice(device, null, 0);
            host.connect();
            if (host != this.host) {
                host.disconnect();
            }
            return 0;
        } catch (CommException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return -1;

    }

    @Override
    public boolean portTxPoolCheck() {
        return true;
    }

    @Override
    public int realRead(byte[] formatData, int formatLen, int timeout) {
        int retLen = 0;
        long lTime = System.currentTimeMillis();
        ReentrantLock lock = this.lock;

        try {
            // Each pass either reuses the unread rest of recvBuffer or, once that is used up,
            // fetches a new chunk under the lock and probes the link; a failed probe returns -1 at
            // once.
            while (connected && retLen < formatLen && ((System.currentTimeMillis() - lTime) < timeout)) {
                try {
                    lock.lock();
                    if(recvBuffer != null && recvOffset < recvBuffer.length) {
                        // may remains data for next read
                    }
                    else {
                        // get new data
                        recvBuffer = host.recvNonBlocking();
                        recvOffset = 0;

                        if(!probeConnection()) {
                            return -1;
                        }
                    }
                } finally {
                    lock.unlock();
                }

                // After an empty fetch the loop sleeps 15 ms when the caller waits without limit
                // (Integer.MAX_VALUE) and 1 ms otherwise, then retries until timeout.
                if(recvBuffer == null || recvBuffer.length == 0) {
                    // ensure its null
                    recvBuffer = null;
                    // nothing received
                    if(timeout == Integer.MAX_VALUE) {
                        SystemClock.sleep(15L);
                    }
                    else {
                        SystemClock.sleep(1L);
                    }
                    continue;
                }

                // param data
                int copyLen = recvBuffer.length - recvOffset;
                // formatData
                copyLen = Math.min(copyLen, formatData.length);
                // formatLen
                copyLen = Math.min(copyLen, formatLen - retLen);
                // Example: a 10-byte chunk with formatLen 4 copies 4 bytes and leaves recvOffset
                // at 4, so the next call starts with the other 6 without fetching.
                System.arraycopy(recvBuffer, recvOffset, formatData, retLen, copyLen);

                recvOffset += copyLen;
                retLen += copyLen;
            }
        } catch (CommException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return -1;
        }

        // Returns -1 when the link dropped, -2 when nothing arrived before timeout, and otherwise
        // the byte count, which may be below formatLen.
        if(!connected) {
            return -1;
        }

        if(retLen <= 0) {
            retLen = -2;
        }

        return retLen;
    }

    /**
     * Sends an empty packet, then reads the host status; a DISCONNECTED status or a CommException
     * clears connected and returns false.
     */
    public final boolean probeConnection() {
        try {
            host.send(new byte[0]);
            if(host.getConnectStatus().equals(IComm.EConnectStatus.DISCONNECTED)) {
                connected = false;
                return false;
            }
        } catch (CommException e) {
            e.printStackTrace();
            connected = false;
            return false;
        }

        return true;
    }

    @Override
    public int realSend(byte[] sendBuf, int nTimeout) {
        try {

            // A dropped link gets one reconnect through open(); reset() then discards any
            // half-read chunk from the old link.
            if(!probeConnection()) {
                LogStaticWrapper.getLog().v("Usb lose connect， Try to reconnect.");
                int ret = open();
                if(ret != 0) {
                    LogStaticWrapper.getLog().v("USB CONNECT ERROR.");
                    return -1;
                }
                reset();
                LogStaticWrapper.getLog().v("Reconnect success");
            }

            host.setSendTimeout(nTimeout);
            host.send(sendBuf);
            return sendBuf.length;
        } catch (CommException e) {
            Log.exceptionLog(e);
            return -1;
        }
    }

    @Override
    public void close() {
        // Does nothing before the first open. connected is cleared in finally, so it goes false
        // even when cancelling or disconnecting throws.
        ReentrantLock lock = this.lock;
        if(host == null) {
            return;
        }

        LogStaticWrapper.getLog().d("PAX USB close");
        try {
            lock.lock();

            LogStaticWrapper.getLog().d("PAX USB cancel Recv");
            host.cancelRecv();

            host.disconnect();
            LogStaticWrapper.getLog().d("PAX USB disconnect succ");
        } catch (CommException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            connected = false;
            LogStaticWrapper.getLog().d("PAX USB close finished");
        }
    }

    @Override
    public void reset() {
        host.reset();
        recvBuffer = null;
        recvOffset = 0;
    }
}
