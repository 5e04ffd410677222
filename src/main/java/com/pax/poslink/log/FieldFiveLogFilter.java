/*
 * Finds field 5 of the message by the given delimiter with FieldParser and returns the message
 * after Const.maskSegment masks that text.
 */
package com.pax.poslink.log;

import com.pax.renvanix.device.FieldParser;

public final class FieldFiveLogFilter implements LogFilter {

    @Override
    public final String filter(String command, String delim, String message) {
        final int FIELD_NUM = 5;
        String piaData = FieldParser.fieldPart(message, delim, FIELD_NUM, 1);
        return Const.maskSegment(message, piaData);
    }
}
