// Stand-in for the comm-helper library's link interface (not available here); written from its callers.
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

public interface IComm {
    enum EConnectStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    EConnectStatus getConnectStatus();

    void setConnectTimeout(int timeoutMs);

    void setSendTimeout(int timeoutMs);

    void setRecvTimeout(int timeoutMs);

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int expLen) throws CommException;

    byte[] recvNonBlocking() throws CommException;

    void cancelRecv();

    void reset();
}
