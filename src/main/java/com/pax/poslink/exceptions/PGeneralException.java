/*
 * Base for checked exceptions that carry a module name, an integer code and a message, each kept
 * in its own field for the getters. Every constructor also builds the Throwable message as
 * module#code(msg), adding [detail] when a detail is given. So module "PICC", code 5, message "x"
 * and detail "d" give "PICC#5(x)[d]". The detail is kept only inside that text, not in a field.
 */
package com.pax.poslink.exceptions;

public abstract class PGeneralException extends Exception {
    private String errModule;
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrModule() {
        return errModule;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public PGeneralException(String errModule, int errCode, String errMsg, String detail) {
        super(errModule + "#" + errCode + "(" + errMsg + ")[" + detail + "]");
        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public PGeneralException(String errModule, int errCode, String errMsg) {
        super(errModule + "#" + errCode + "(" + errMsg + ")");
        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * Builds the same text as the three-argument form; the cause is passed on to Exception, so
     * getCause returns it.
     */
    public PGeneralException(String errModule, int errCode, String errMsg, Throwable cause) {
        super(errModule + "#" + errCode + "(" + errMsg + ")", cause);
        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public PGeneralException(String errModule, int errCode, String errMsg, String detail, Throwable cause) {
        super(errModule + "#" + errCode + "(" + errMsg + ")[" + detail + "]", cause);
        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
