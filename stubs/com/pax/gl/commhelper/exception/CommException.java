// Stand-in for the comm-helper library's link exception (not available here); written from its callers.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {
    public static final int ERR_CONNECT = -1;
    public static final int ERR_SEND = -2;
    public static final int ERR_RECV = -3;

    private final int errCode;

    public CommException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
