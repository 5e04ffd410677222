package com.pax.renvanix.connection;

import com.pax.renvanix.internal.util.CommUtil;

import java.io.IOException;

/**
 * A USB link: subclasses move raw bytes (realRead / realSend); text to send is turned into bytes
 * here with CommUtil.getSendBuf.
 */
public abstract class AbstractUsbConnection implements INormalConnection {

    public abstract int realRead(byte[] buf, int len, int timeout);

    public abstract int realSend(byte[] buf, int timeout);

    @Override
    public int syncRead(byte[] buf, int len, int timeout) {
        return realRead(buf, len, timeout);
    }

    /** -11 when the text cannot be encoded. */
    @Override
    public int syncWrite(String data, int timeout) {
        byte[] bytes;
        try {
            bytes = CommUtil.getSendBuf(data);
        } catch (IOException e) {
            return -11;
        }
        return realSend(bytes, timeout);
    }
}
