/*
 * Base exception carrying a module name, a numeric code and a short message, with optional extra
 * detail and cause. Each constructor formats the exception message as module#code(msg) and appends
 * [detail] when extra detail is given. The extra detail goes only into that message text and is
 * not kept in a field.
 */
package com.pax.gl.extprinter.exception;

public class ModuleException extends Exception {
    private String errModule;
    /**
     * Protected, so subclasses can reach it directly; the module and message fields are private
     * and reachable only through getters.
     */
    protected int errCode;
    private String errMsg;

    public ModuleException(String errModule, int errCode, String errMsg) {
        super(errModule + "#" + errCode + "(" + errMsg + ")");

        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ModuleException(String errModule, int errCode, String errMsg, String moreErrMsg) {
        // E.g. ("PRINT", -5, "printer out of paper", "retry") gives the message "PRINT#-5(printer
        // out of paper)[retry]".
        super(errModule + "#" + errCode + "(" + errMsg + ")[" + moreErrMsg + "]");

        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ModuleException(String errModule, int errCode, String errMsg, Throwable throwable) {
        super(errModule + "#" + errCode + "(" + errMsg + ")", throwable);

        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ModuleException(String errModule, int errCode, String errMsg, String moreErrMsg, Throwable throwable) {
        super(errModule + "#" + errCode + "(" + errMsg + ")[" + moreErrMsg + "]", throwable);

        this.errModule = errModule;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrModule() {
        return errModule;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
