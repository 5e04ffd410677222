/*
 * Signals a communication failure under module name "COMM", with codes -1 for connect, -2 for send
 * and -3 for receive. Each constructor looks up the short text for its code in a static map and
 * passes code and text to ModuleException, which builds the message.
 */
package com.pax.gl.extprinter.exception;

import java.util.HashMap;

public class CommException extends ModuleException {
    public static final int ERR_CONN = -1;
    public static final int ERR_SEND = -2;
    public static final int ERR_RECV = -3;
    private static final String MODULE = "COMM";
    private static HashMap<Integer, String> commErrMap;
    private String errMsg;

    static {
        commErrMap = new HashMap<>();

        commErrMap.put(ERR_CONN, "connect error");
        commErrMap.put(ERR_SEND, "send error");
        commErrMap.put(ERR_RECV, "recv error");
    }

    public CommException(int errCode, String moreMsg, Throwable throwable) {
        // An unmapped code such as -9 gets null from the map, so the message reads
        // "COMM#-9(null)[...]".
        super(MODULE, errCode, commErrMap.get(errCode), moreMsg, throwable);
        this.errMsg = "";
    }

    public CommException(int errCode, Throwable throwable) {
        super(MODULE, errCode, commErrMap.get(errCode), throwable);
        this.errMsg = "";
    }

    public CommException(int errCode) {
        super(MODULE, errCode, commErrMap.get(errCode));
        this.errMsg = "";
    }

    @Override
    public int getErrCode() {
        return super.getErrCode();
    }

    @Override
    public String getErrMsg() {
        return errMsg;
    }
}
