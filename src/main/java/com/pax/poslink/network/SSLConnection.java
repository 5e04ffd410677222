/*
 * Talks to a host over a TLS socket through SSLSocketClient. connect builds a TLSv1.2 context with
 * NullX509TrustManager and opens the socket within timeOut milliseconds, mapping failures to the
 * IConnection status codes. send writes a message converted by CommUtil.getSendBuf, and receive
 * polls the socket until data arrives or timeOut passes. socketClient is null before connect and
 * after close.
 */
package com.pax.poslink.network;

import com.pax.renvanix.Log;
import com.pax.renvanix.internal.util.CommUtil;
import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.poscomm.net.ssl.SSLSocketClient;
import com.pax.renvanix.util.ArrayUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SSLConnection extends IConnection {
    protected final String ip;
    protected final int port;
    protected final int timeOut;
    public SSLSocketClient socketClient = null;

    public SSLConnection(String ip, int port, int timeOut) {

        this(ip, port, timeOut, null);
    }

    public SSLConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        this.mLog = log;
    }

    /**
     * Returns CONNECTTED (0), IP_FORMAT_ERROR (-3) for an unknown host, or CONNECT_ERROR (-1) for
     * any other failure; failures are logged rather than thrown.
     */
    @Override
    public int connect() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new NullX509TrustManager()}, new SecureRandom());

            socketClient = new SSLSocketClient(sslContext);
            socketClient.connect(this.ip, this.port, timeOut);
            getLog().v("ip:" + ip + " port:" + port);
            return IConnection.CONNECTTED;
        } catch (UnknownHostException e) {
            getLog().e("Unknown Host=" + this.ip);
            return IConnection.IP_FORMAT_ERROR;
        } catch (IOException e) {
            getLog().exceptionLog(e);
            return IConnection.CONNECT_ERROR;
        } catch (Exception e) {
            getLog().exceptionLog(e);
            return IConnection.CONNECT_ERROR;
        }
    }

    @Override
    public void send(String paramString) {
        // Messages on HttpsConnection instances are not logged as hex here; all others are.
        if (this instanceof HttpsConnection) {
        } else {
            getLog().v(Log.convert2Hex(paramString, 0));
        }

        try {
            // Write failures are logged and swallowed, so the caller gets no error from send.
            byte[] sendMessage = CommUtil.getSendBuf(paramString);
            this.socketClient.write(sendMessage);
        } catch (IOException e) {
            Log.exceptionLog(e);
        }
    }

    /**
     * Returns the number of bytes copied to recvbytes from offset, -2 when nothing arrived within
     * timeOut, -1 on a read error, or 0 when length is 0. It returns as soon as some data has
     * arrived and the socket has no more ready, so fewer than length bytes may come back: with
     * length 10 and four bytes ready, it returns 4.
     */
    @Override
    public int receive(byte[] recvbytes, int offset, int length) {
        super.receive(recvbytes, offset, length);
        ArrayList<Byte> data = new ArrayList<Byte>(4096);
        int iRetValue = 0;
        if (length != 0) {
            long receiveTime = System.currentTimeMillis();
            // stays a timeout unless data arrives or reading fails
            iRetValue = -2;
            while (timeOut >= (System.currentTimeMillis() - receiveTime)) {
                try {
                    // Bytes are read one at a time and never past length, so recvbytes needs room
                    // for length bytes after offset.
                    while (ready() && data.size() < length) {
                        byte[] readdata = socketClient.read(1);
                        ArrayUtil.addByteArray(data, readdata);
                    }
                } catch (Exception e) {
                    getLog().exceptionLog(e);
                    e.printStackTrace();
                    iRetValue = -1;
                    break;
                }
                // Leaves the outer loop on the first pass that got data; with no data it polls
                // again until the timeout.
                if (data.size() != 0) {
                    iRetValue = data.size();
                    break;
                }
            }
        }

        // On error nothing is copied, even bytes read before the failure.
        if (iRetValue >= 0) {
            for (int i = 0; i < data.size(); i++) {
                recvbytes[offset + i] = data.get(i);
            }
        }
        return iRetValue;
    }

    @Override
    public boolean ready() {
        return socketClient.available();
    }

    @Override
    public void close() throws IOException {
        if (this.socketClient != null) {
            this.socketClient.close();
            // Cleared so that a second close does nothing.
            this.socketClient = null;
        }
    }

    @Override
    public void reset() {
        socketClient.reset();
    }
}
