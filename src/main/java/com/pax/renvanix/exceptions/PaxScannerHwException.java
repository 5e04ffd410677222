package com.pax.renvanix.exceptions;

import com.pax.poslink.exceptions.PGeneralException;

/** A laser scanner failure; the message reads SCANNER_HW#code(text). */
public class PaxScannerHwException extends PGeneralException {
    public PaxScannerHwException(EScannerHwException e) {
        super("SCANNER_HW", e.errCode, e.errMsg);
    }
}
