/*
 * Pairs each laser scanner error with a numeric code and a message; PaxScannerHwException takes
 * both from the constant it is given.
 */
package com.pax.renvanix.exceptions;

/** Laser scanner errors, with the device codes ScannerHwAdapter maps from. */
public enum EScannerHwException {
    /**
     * Codes 1, 98, 99 and 100 match the generic entries in EIccPaxException; the negative codes -2
     * to -7 belong to the scanner module.
     */
    SERVICE_NOT_AVAILABLE(1, "service not available"),
    DEVICES_ERR_INVALID_ARGUMENT(98, "invalid argument"),
    DEVICES_ERR_UNEXPECTED(99, "unexpected error"),
    DEVICES_ERR_NO_SUPPORT(100, "not supported"),
    SCANNER_HW_ERR_NO_MODULE(-2, "no scanner module"),
    SCANNER_HW_ERR_EXECUTE(-3, "execution failed"),
    SCANNER_HW_ERR_OUT_OF_TIME(-4, "timed out"),
    SCANNER_HW_ERR_SEND_SIGNAL(-5, "sending the key event failed"),
    SCANNER_HW_ERR_COMMUNICATION(-6, "communication failed"),
    SCANNER_HW_ERR_USER_STOP_OP(-7, "stopped by the user");

    public final int errCode;
    public final String errMsg;

    EScannerHwException(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
