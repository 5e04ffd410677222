/*
 * Adapts an INormalConnection to ProxyPosConnection. Writes go to the wrapped connection after a
 * reset, and reads go through RecvHandler.doRecv with a UsbRecvSource built on this object.
 * exchange joins the two into one request and reply.
 */
package com.pax.renvanix.usb;

import com.pax.renvanix.connection.INormalConnection;
import com.pax.renvanix.proxy.ProxyPosConnection;
import com.pax.renvanix.util.LogStaticWrapper;

import usbrecv.UsbRecvSource;

public class UsbPosConnection implements ProxyPosConnection {

    /**
     * Timeout in milliseconds for both the write and the read in exchange.
     */
    public static final int TIMEOUT = 15000;

    public final INormalConnection connection;

    public UsbPosConnection(INormalConnection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        this.connection.close();
    }

    @Override
    public int open() {
        return this.connection.open();
    }

    @Override
    public int recvData(StringBuffer recvBuff, int timeout) {
        return ProxyPosConnection.RecvHandler.doRecv(recvBuff, timeout, new UsbRecvSource(this));
    }

    @Override
    public int writeData(String strREQ, int timeout) {
        INormalConnection connection = this.connection;
        // reset() on the wrapped connection runs before each write; for PaxUsbConnection that also
        // drops any half-read chunk.
        connection.reset();

        return connection.syncWrite(strREQ, timeout);
    }



    @Override
    public int exchange(String strREQ, StringBuffer recvBuff) {
        long lExchangeTime;
        long s_olTime = System.currentTimeMillis();

        // A failed write returns its negative code without reading. A failed read is logged, -1 as
        // CONNECT ERROR and other negatives as TIME OUT, and its code is still returned. Timings
        // are logged only when the whole exchange took over 30000 ms.
        int nRet = writeData(strREQ, TIMEOUT);
        if (nRet < 0) {
            LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
            return nRet;
        }
        long lWriteTime = System.currentTimeMillis() - s_olTime;

        lExchangeTime = System.currentTimeMillis();
        nRet = recvData(recvBuff, TIMEOUT);
        if (nRet < 0) {
            String errStr = "TIME OUT";
            if (nRet == -1)
                errStr = "CONNECT ERROR";
            LogStaticWrapper.getLog().v("receive data from pos error ret: " + errStr);
        }
        lExchangeTime = System.currentTimeMillis() - lExchangeTime;

        long deltaTime = System.currentTimeMillis() - s_olTime;

        if (deltaTime > 30000) {
            LogStaticWrapper.getLog().v("Exchange write Time: " + lWriteTime + " Recv Time:" + lExchangeTime);
        }

        return nRet;
    }
}
