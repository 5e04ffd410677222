package com.pax.posmodel.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BaseRenvaNixCommon {

    public static final String S_ACK = "\u0006";
    public static final String S_NAK = "\u0015";
    public static final String S_ENQ = "\u0005";
    public static final String S_EOT = "\u0004";
    public static final String S_STX = "\u0002";
    public static final String S_ETX = "\u0003";
    public static final String S_RS = "\u001E";
    public static final String S_FS = "\u001C";
    public static final String S_GS = "\u001D";
    public static final String S_US = "\u001F";

    public static final char CH_ACK = '\u0006';
    public static final char CH_NAK = '\u0015';
    public static final char CH_ENQ = '\u0005';
    public static final char CH_EOT = '\u0004';
    public static final char CH_STX = '\u0002';
    public static final char CH_ETX = '\u0003';
    public static final char CH_FS = '\u001C';
    public static final char CH_GS = '\u001D';
    public static final char CH_US = '\u001F';

    public static final String PROTOCOLNAME = "PJ";
    public static final int NULLPTR = -998;
    public static final Charset BYTE_TO_STRING_CHARSET = StandardCharsets.ISO_8859_1;

    public static final Charset SEND_BYTE_TO_STRING_CHARSET = StandardCharsets.UTF_8;

    public static byte lrc(byte[] data, int start, int len) {
        byte value = 0;
        for (int i = start; i < start + len; ++i) {
            value ^= data[i] & 0xFF;
        }
        return value;
    }

    public static char lrc(String str) {
        final byte[] bytes = str.getBytes(SEND_BYTE_TO_STRING_CHARSET);
        final byte value = lrc(bytes, 0, bytes.length);
        return (char) (value & 0xFF);
    }

}
