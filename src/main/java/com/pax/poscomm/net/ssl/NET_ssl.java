/*
 * Opens a TLSv1.2 socket to the inherited ip and port through SSLSocketClient and maps each
 * outcome to the link layer's int codes: 0 on success, -3 for an unknown host, -1 for other
 * connect failures, -150 for write failures and -200 when nothing can be read. socketClient is
 * null before the first connect and after disconnect, and read, write, ready and reset all check
 * for that.
 */
package com.pax.poscomm.net.ssl;

import androidx.annotation.Keep;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.net.NetConnection;
import com.pax.poscomm.utils.CommLog;
import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.renvanix.internal.util.CommUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * TLSv1.2 socket link to a terminal (its self-signed certificate is accepted).
 */
@Keep
public class NET_ssl extends NetConnection {
    protected SSLSocketClient socketClient;

    public NET_ssl(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public int connect() {
        try {
            // Closes and nulls any previous client, so a reconnect never leaves two sockets open.
            disconnect();
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new NullX509TrustManager()}, new SecureRandom());
            socketClient = new SSLSocketClient(sslContext);
            socketClient.connect(ip, port, timeOut);
            return 0;
        } catch (UnknownHostException e) {
            CommLog.exceptionLog(e);
            return -3;
        } catch (Exception e) {
            CommLog.exceptionLog(e);
            return -1;
        }
    }

    @Override
    public void disconnect() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (IOException e) {
            CommLog.exceptionLog(e);
        }
        // Nulled even when close throws, so later reads and writes return their failure codes.
        socketClient = null;
    }

    /**
     * What has arrived (up to 4096 bytes), -200 when nothing has.
     */
    @Override
    public int read(CommResponse response) {
        // Checks availability first, so read returns -200 at once when no bytes are waiting rather
        // than blocking.
        if (socketClient == null || !socketClient.available()) {
            return -200;
        }
        try {
            byte[] data = socketClient.read(4096);
            response.setReadByBuffer(data);
            return data.length;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
            return -200;
        }
    }

    @Override
    public int write(CommRequest request) {
        if (socketClient == null) {
            return -150;
        }
        try {
            // A negative count from the client is reported as the same -150 as a missing client or
            // an I/O error.
            return socketClient.write(CommUtil.getSendBuf(request.getData())) < 0 ? -150 : 0;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
            return -150;
        }
    }

    @Override
    public boolean ready() {
        return socketClient != null && socketClient.available();
    }

    @Override
    public void reset() {
        if (socketClient != null) {
            socketClient.reset();
        }
    }
}
