package com.pax.renvanix.exceptions;

import com.pax.poslink.exceptions.PGeneralException;

/** An ICC failure; the message reads ICC#code(text). */
public class PaxIccException extends PGeneralException {
    public PaxIccException(EIccPaxException e) {
        super("ICC", e.errCode, e.errMsg);
    }
}
