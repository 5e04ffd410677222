package com.pax.renvanix.internal.util;

import com.pax.posmodel.internal.BaseRenvaNixCommon;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Turns a frame held as a String into the bytes sent on a link.
 */
public class CommUtil {

    /**
     * The text is sent as UTF-8. In a framed message (STX ... ETX LRC) the LRC after ETX is one
     * byte, the low 8 bits of its char (BaseRenvaNixCommon.lrc returns a sign-extended byte).
     */
    public static byte[] getSendBuf(String data) throws UnsupportedEncodingException {
        if (data == null) {
            return new byte[0];
        }
        int len = data.length();
        if (len >= 2 && data.charAt(len - 2) == BaseRenvaNixCommon.CH_ETX) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(len + 8);
            byte[] body = data.substring(0, len - 1).getBytes("UTF-8");
            out.write(body, 0, body.length);
            out.write((byte) data.charAt(len - 1));
            return out.toByteArray();
        }
        return data.getBytes("UTF-8");
    }
}
