package com.pax.renvanix.exceptions;

import com.pax.poslink.exceptions.PGeneralException;

/** A base-system (base station, beeper, LED, serial number) failure; the message reads BASE_SYSTEM#code(text). */
public class BaseSystemException extends PGeneralException {
    public BaseSystemException(int errCode, String errMsg) {
        super("BASE_SYSTEM", errCode, errMsg);
    }
}
