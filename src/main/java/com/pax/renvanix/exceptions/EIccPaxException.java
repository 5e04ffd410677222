package com.pax.renvanix.exceptions;

/** ICC errors: the device's exceptionCode values and the slot check made before any device call. */
public enum EIccPaxException {
    SERVICE_NOT_AVAILABLE(1, "service not available"),
    ICC_ERR_CHANNEL(2, "invalid card slot"),
    DEVICES_ERR_INVALID_ARGUMENT(98, "invalid argument"),
    DEVICES_ERR_UNEXPECTED(99, "unexpected error"),
    DEVICES_ERR_NO_SUPPORT(100, "not supported");

    public final int errCode;
    public final String errMsg;

    EIccPaxException(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /** The constant with this code, or DEVICES_ERR_UNEXPECTED. */
    public static EIccPaxException of(int errCode) {
        for (EIccPaxException e : values()) {
            if (e.errCode == errCode) {
                return e;
            }
        }
        return DEVICES_ERR_UNEXPECTED;
    }
}
