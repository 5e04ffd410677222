/*
 * Base for byte-stream connections. connect reports CONNECTTED (0) or a negative status code,
 * while send and receive move the data. getLog returns the instance logger or, when none was
 * given, the shared static one. The receive here reads nothing and returns 0, so subclasses
 * override it.
 */
package com.pax.poslink.network;

import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;

public abstract class IConnection {
    public static final int CONNECTTED = 0;
    public static final int CONNECT_ERROR = -1;
    public static final int TIME_OUT = -2;
    public static final int IP_FORMAT_ERROR = -3;
    protected com.pax.renvanix.util.LogStaticWrapper.ILog mLog;

    public abstract void close() throws IOException;

    public abstract int connect();

    public LogStaticWrapper.ILog getLog() {
        if (mLog == null) {
            return LogStaticWrapper.getLog();
        } else {
            return mLog;
        }
    }

    public abstract boolean ready();

    public int receive(byte[] recvbytes, int offset, int length) {
        return CONNECTTED;
    }

    public abstract void reset();

    public abstract void send(String paramString) throws IOException;
}
