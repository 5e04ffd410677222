/*
 * Takes field 2 of the message by the given delimiter with FieldParser and returns the message
 * after that text is passed through Const.maskSegment.
 */
package com.pax.poslink.log;

import com.pax.renvanix.device.FieldParser;

public final class FieldTwoLogFilter implements LogFilter {

    @Override
    public final String filter(String command, String delim, String message) {
        final int FIELD_NUM = 2;
        String segmentValue = FieldParser.fieldPart(message, delim, FIELD_NUM, 1);
        return Const.maskSegment(message, segmentValue);
    }
}
