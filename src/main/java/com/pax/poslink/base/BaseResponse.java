package com.pax.poslink.base;

import com.pax.renvanix.ProcessTransResult;

/**
 * A form response: the link's result plus the result code and text of the SDK response T.
 */
public abstract class BaseResponse<T> {
    public String resultCode = "";
    public String resultTxt = "";
    public ProcessTransResult processTransResult;

    public ProcessTransResult getProcessTransResult() {
        return processTransResult;
    }

    public void setProcessTransResult(ProcessTransResult processTransResult) {
        this.processTransResult = processTransResult;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultTxt() {
        return resultTxt;
    }

    public abstract void unpack(T response);
}
