package com.pax.poslink.network;

import com.pax.renvanix.util.LogStaticWrapper;

/**
 * The TLS socket link used for HTTPS: an SSLConnection whose sends are not hex-logged.
 */
public class HttpsConnection extends SSLConnection {

    public HttpsConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        super(ip, port, timeOut, log);
    }
}
