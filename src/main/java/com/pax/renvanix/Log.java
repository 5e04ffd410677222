package com.pax.renvanix;

import com.pax.renvanix.util.LogStaticWrapper;

/**
 * Log helpers of the SDK: hex rendering of frames for the comm log, and exception logging.
 */
public class Log {

    public static final int SEND = 0;
    public static final int RECEIVE = 1;

    /**
     * Control characters (below 0x20 and 0x7F) become "[xx]" in lower-case hex, e.g. STX is
     * "[02]" and FS is "[1c]"; other characters are kept.
     */
    public static String convert2Hex(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length() + 16);
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c < 0x20 || c == 0x7F) {
                sb.append('[').append(String.format("%02x", (int) c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A comm-log line: "Send Message =" (direction 0) or "Receive Message =" (direction 1)
     * followed by the hex rendering, the form that LogUtil.filterLog masks.
     */
    public static String convert2Hex(String data, int direction) {
        return (direction == SEND ? "Send Message =" : "Receive Message =") + convert2Hex(data);
    }

    public static void exceptionLog(Throwable t) {
        LogStaticWrapper.getLog().exceptionLog(t);
    }
}
