/*
 * Adapts an IBluetoothConnection to INormalConnection and turns its exceptions into int codes:
 * open returns 0 or -1, syncRead returns the byte count or 0, and syncWrite returns 0, -11 or -12.
 * close does nothing, so the link stays up until the underlying connection is disconnected
 * elsewhere.
 */
package com.pax.renvanix.bluetooth;

import com.pax.renvanix.connection.INormalConnection;
import com.pax.renvanix.internal.util.CommUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BluetoothConnection implements INormalConnection {
    public final IBluetoothConnection connection;
    public final String address;
    public final int connectTimeout;

    public BluetoothConnection(IBluetoothConnection connection, String address, int connectTimeout) {
        this.connection = connection;
        this.address = address;
        this.connectTimeout = connectTimeout;
    }


    @Override
    public void close() {
    }

    @Override
    public int open() {
        int ret = 0;
        try {
            // In PaxBluetoothConnection this refreshes the connected flag, so connect only reuses
            // a link that is still up.
            connection.checkIsConnect();
            connection.connect(connectTimeout, address);
        } catch (BluetoothException e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    @Override
    public boolean portTxPoolCheck() {
        return true;
    }

    @Override
    public void reset() {
        connection.reset();
    }

    @Override
    public int syncRead(byte[] outbuf, int size, int timeoutMs) {
        int ret = 0;
        try {
            connection.setRecvTimeout(timeoutMs);
            byte[] received = connection.recv(size);
            // Copies at most size bytes even if recv returned more; e.g. size 64 with 10 bytes
            // received copies 10 and returns 10. outbuf must hold at least count bytes.
            int count = Math.min(received.length, size);
            System.arraycopy(received, 0, outbuf, 0, count);
            ret = count;
        } catch (BluetoothException e) {
            // On failure the result stays 0, so a read error looks the same as reading nothing.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int syncWrite(String buffer, int timeoutMs) {
        int ret = 0;
        try {
            connection.setSendTimeout(timeoutMs);
            byte[] sendBuf = CommUtil.getSendBuf(buffer);
            connection.send(sendBuf);
        } catch (BluetoothException e) {
            e.printStackTrace();
            ret = -12;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = -11;
        } catch (IOException e) {
            // Any other IOException also yields -11, without logging.
            ret = -11;
        }
        return ret;
    }
}
