package com.pax.poslink.exceptions;

/**
 * Errors of the contactless (PICC) reader: the code the device layer reports and its text.
 */
public enum EPiccException {
    PICC_ERR_DEVICE(-1, "device error"),
    PICC_ERR_TIMEOUT(-2, "timeout"),
    PICC_ERR_UNEXPECTED(-99, "unexpected error");

    private final int errCode;
    private final String errMsg;

    EPiccException(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCodeFromBasement() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
