/*
 * Declares the host link proxy mode uses: connect and reconnect report a ProcessTransResult, while
 * send, resend, recv and disconnect return an int, which POSListener treats as failure when
 * negative.
 */
package com.pax.poslink.proxy;

import com.pax.renvanix.ProcessTransResult;

import java.io.IOException;

/**
 * The host side of proxy mode.
 */
public interface ProxyHostConnection {
    ProcessTransResult connect(String url, int port, int timeoutMS) throws IOException;

    int disconnect();

    boolean isNetworkAvailable();

    ProcessTransResult reconnect(int timeoutMS) throws IOException;

    int recv(int maxLength, int timeoutMS, StringBuffer buffer);

    int resend(int timeout);

    int send(String data, int timeout);
}
