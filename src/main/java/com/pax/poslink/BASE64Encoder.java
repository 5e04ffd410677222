package com.pax.poslink;

import java.util.Base64;

/**
 * Base64 text of part of a byte array.
 */
public class BASE64Encoder {

    /**
     * A negative len (nothing read) gives "".
     */
    public static String encode(byte[] data, int offset, int len) {
        if (len <= 0) {
            return "";
        }
        byte[] part = new byte[len];
        System.arraycopy(data, offset, part, 0, len);
        return Base64.getEncoder().encodeToString(part);
    }
}
