package com.pax.poslink.log;

import c4.a_2;

import com.pax.poslink.device.FieldParser;

public class M01MultipleLogFilter implements LogFilter {

    @Override
    public String filter(String command, String delim, String message) {
        final int MESSAGE_ID_POS = 5;

        if (Const.DEBUG) {
            return message;
        }
        int size = a_2.a(message, delim);
        int pos = 1;
        String maskSegment = message;
        if ("M01".equals(FieldParser.getField(message, delim, 1, 1))) {
            pos = MESSAGE_ID_POS;
        }
        for (; pos < size; pos++) {
            maskSegment = Const.maskSegment(maskSegment, FieldParser.getField(maskSegment, delim, pos, 1));
        }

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
