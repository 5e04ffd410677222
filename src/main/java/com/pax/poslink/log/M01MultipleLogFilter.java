/*
 * Masks an M01 message for logging the way the M00 filter does, but keeps fields 0 to 4 readable
 * when field 1 is "M01" and does not replay cached requests. Const.DEBUG turns the masking off.
 */
package com.pax.poslink.log;

import com.pax.renvanix.device.FieldParser;

public class M01MultipleLogFilter implements LogFilter {

    @Override
    public String filter(String command, String delim, String message) {
        final int MESSAGE_ID_POS = 5;

        if (Const.DEBUG) {
            return message;
        }
        int size = FieldParser.fieldCount(message, delim);
        int pos = 1;
        String maskSegment = message;
        if ("M01".equals(FieldParser.fieldPart(message, delim, 1, 1))) {
            pos = MESSAGE_ID_POS;
        }
        for (; pos < size; pos++) {
            maskSegment = Const.maskSegment(maskSegment, FieldParser.fieldPart(maskSegment, delim, pos, 1));
        }

        // Masks only the text between the last delimiter and the last "[03]", so the "[03]" itself
        // stays in the log. This step is skipped when either is missing or "[03]" comes first.
        int messageTrailerIndex = maskSegment.lastIndexOf("[03]");
        int tmpIndex = maskSegment.lastIndexOf(delim);
        if (tmpIndex != -1 && messageTrailerIndex != -1 && messageTrailerIndex > tmpIndex) {
            String strPID = maskSegment.substring(tmpIndex + delim.length(), messageTrailerIndex);
            maskSegment = Const.maskSegment(maskSegment, strPID);
        }
        message = maskSegment;
        return message;
    }
}
