/*
 * Request/response channel to a POS over Bluetooth: exchange sends the request as UTF-8, then
 * waits for the reply through RecvHandler, with a BluetoothPosRecv reading from this object. Both
 * legs use a 15-second timeout, open connects with a 30-second timeout, and close disconnects the
 * underlying link. Negative return values signal failure.
 */
package com.pax.renvanix.bluetooth;

import com.pax.renvanix.proxy.ProxyPosConnection;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.UnsupportedEncodingException;

import recv.BluetoothPosRecv;

public class BluetoothPosConnection implements ProxyPosConnection {
    public final IBluetoothConnection connection;
    public final String address;

    public BluetoothPosConnection(IBluetoothConnection connection, String address) {
        this.connection = connection;
        this.address = address;
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    @Override
    public int exchange(String req, StringBuffer resp) {
        int result = writeData(req, 15000);
        if (result < 0) {
            LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
            // A failed send returns at once, so no read is attempted for a request that never went
            // out.
            return result;
        }
        result = recvData(resp, 15000);
        if (result < 0) {
            LogStaticWrapper.getLog().v("receive data from pos error ret: " + result);
        }
        return result;
    }

    @Override
    public int open() {
        int ret = 0;
        try {
            connection.connect(30000, address);
        } catch (BluetoothException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    @Override
    public int recvData(StringBuffer resp, int timeout) {
        return RecvHandler.doRecv(resp, timeout, new BluetoothPosRecv(this));
    }

    @Override
    public int writeData(String req, int timeout) {
        int ret = 0;
        connection.reset();

        try {
            // Send failures are logged and reported as -1 rather than thrown.
            connection.send(req.getBytes("utf-8"));
        } catch (BluetoothException e) {
            LogStaticWrapper.getLog().debugExceptionPrint(e);
            ret = -1;
        } catch (UnsupportedEncodingException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            ret = -1;
        }

        return ret;
    }

}
