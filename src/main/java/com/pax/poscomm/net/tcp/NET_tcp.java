/*
 * Plain-socket link: connect opens a Socket to the inherited ip, port and timeOut and keeps its
 * input and output streams, which read, write, ready and reset use directly. Results follow the
 * link layer's codes: 0 on success, -3 for an unknown host or a bad address, -1 for other connect
 * failures, -150 for write failures, -200 for read failures or end of stream, and -201 when a read
 * times out.
 */
package com.pax.poscomm.net.tcp;

import androidx.annotation.Keep;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.net.NetConnection;
import com.pax.poscomm.utils.CommLog;
import com.pax.renvanix.internal.util.CommUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * TCP socket link. Reads return what has arrived (at most 4096 bytes).
 */
@Keep
public class NET_tcp extends NetConnection {
    protected Socket socket;
    protected InputStream in;
    protected OutputStream out;

    public NET_tcp(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public int connect() {
        try {
            disconnect();
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeOut);
            // The same timeOut bounds each blocking read, which then throws
            // SocketTimeoutException, and read reports that as -201.
            socket.setSoTimeout(timeOut);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            return 0;
        } catch (UnknownHostException | IllegalArgumentException e) {
            CommLog.exceptionLog(e);
            return -3;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
            return -1;
        }
    }

    @Override
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            CommLog.exceptionLog(e);
        }
        socket = null;
        in = null;
        out = null;
    }

    @Override
    public int read(CommResponse response) {
        if (in == null) {
            return -200;
        }
        byte[] buf = new byte[4096];
        try {
            int n = in.read(buf);
            // A return of -1 means the peer closed the stream.
            if (n < 0) {
                return -200;
            }
            // Copies only the n bytes read; for example, 10 bytes arriving give a 10-byte buffer
            // and a return value of 10.
            response.setReadByBuffer(Arrays.copyOf(buf, n));
            return n;
        } catch (SocketTimeoutException e) {
            return -201;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
            return -200;
        }
    }

    @Override
    public int write(CommRequest request) {
        if (out == null) {
            return -150;
        }
        try {
            out.write(CommUtil.getSendBuf(request.getData()));
            out.flush();
            return 0;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
            return -150;
        }
    }

    @Override
    public boolean ready() {
        try {
            // available() counts bytes readable without blocking, so ready is false after connect
            // until the peer sends something.
            return in != null && in.available() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Drops bytes already received and not read.
     */
    @Override
    public void reset() {
        try {
            if (in != null && in.available() > 0) {
                in.skip(in.available());
            }
        } catch (IOException e) {
            CommLog.exceptionLog(e);
        }
    }
}
