package com.pax.renvanix.network;

import com.pax.renvanix.util.LogStaticWrapper;

/** A TCP link that carries HTTP text; TcpConnection does not hex-log its traffic. */
public class HttpConnection extends TcpConnection {
    public HttpConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        super(ip, port, timeOut, log);
    }
}
