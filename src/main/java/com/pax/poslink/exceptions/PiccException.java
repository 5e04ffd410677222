/*
 * Exception fixed to module "PICC", built either from an EPiccException's code and message or from
 * a code given as text.
 */
package com.pax.poslink.exceptions;

public class PiccException extends PGeneralException {
    public PiccException(EPiccException e) {
        super("PICC", e.getErrCodeFromBasement(), e.getErrMsg());
    }

    public PiccException(String errCode, String msg) {
        // A code of "12" becomes 12, while "E1" or null makes parseInt throw and gives 0.
        super("PICC", parseErrCode(errCode), msg);
    }

    // Falls back to 0 when the code is not a number.
    private static int parseErrCode(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
