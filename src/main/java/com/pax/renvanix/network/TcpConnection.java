/*
 * Wraps a plain TCP socket as an IConnection. connect opens the socket and caches its streams.
 * send, receive, ready and reset then use those streams, and close drops them and closes the
 * socket. connect must succeed before any stream method is called, because they use the cached
 * streams directly. The same timeOut bounds both the connect attempt and each blocking read.
 */
package com.pax.renvanix.network;

import com.pax.poslink.network.IConnection;
import com.pax.renvanix.Log;
import com.pax.renvanix.internal.util.CommUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpConnection extends IConnection {
    protected Socket mSocket = null;
    protected OutputStream wStream = null;
    protected InputStream rStream = null;

    protected final String ip;
    protected final int port;
    protected final int timeOut;

    public TcpConnection(String ip, int port, int timeOut) {
        this(ip, port, timeOut, null);
    }

    public TcpConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        // mLog is inherited from IConnection, and the three-argument constructor passes null here.
        mLog = log;
    }

    @Override
    public void close() throws IOException {
        rStream = null;
        wStream = null;
        if (null != mSocket) {
            mSocket.close();
        }
    }

    @Override
    public int connect() {
        // A fresh socket is made on each call, so a repeated connect replaces the earlier socket
        // reference.
        mSocket = new Socket();
        try {
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            getLog().v("ip:" + ip + " port:" + port);
            mSocket.connect(socketAddress, timeOut);
            mSocket.setSoTimeout(timeOut);
            wStream = mSocket.getOutputStream();
            rStream = mSocket.getInputStream();
            return 0;
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        } catch (IllegalArgumentException ex) {
            return -3;
        }
    }

    @Override
    public boolean ready() {
        try {
            return rStream.available() > 0;
        } catch (IOException ex) {
            Log.exceptionLog(ex);
            return false;
        }
    }

    @Override
    public int receive(byte[] buffer, int offset, int size) {
        super.receive(buffer, offset, size);
        try {
            // Returns the count of bytes read, or -1 at end of stream. Below, it returns 0 when
            // the read fails or the SO timeout expires.
            return rStream.read(buffer, offset, size);
        } catch (IOException ex) {
            Log.exceptionLog(ex);
            return 0;
        }
    }

    @Override
    public void reset() {
        try {
            // A socket stream has no mark to reset to: stale input is skipped instead.
            rStream.skip(rStream.available());
        } catch (IOException ex) {
            Log.exceptionLog(ex);
        }
    }

    @Override
    public void send(String data) throws IOException {
        byte[] dataBuf = CommUtil.getSendBuf(data);
        wStream.write(dataBuf);
        wStream.flush();
        // Hex logging of the sent data is skipped for the HttpConnection subclass.
        if (!(this instanceof HttpConnection))
            getLog().v(Log.convert2Hex(data, 0));
    }
}
