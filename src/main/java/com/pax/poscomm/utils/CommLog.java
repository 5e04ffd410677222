package com.pax.poscomm.utils;

import com.pax.log.LogWrapperBinding;
import com.pax.poslink.log.LogUtil;
import com.pax.renvanix.Log;

/**
 * Log of the comm and protocol layers, through the com.pax.log facade; comm lines are masked
 * like the SDK's own.
 */
public class CommLog {

    public static void print(String msg) {
        LogWrapperBinding.v(msg);
    }

    public static void v(String msg) {
        LogWrapperBinding.vtf(msg);
    }

    public static void d(String msg) {
        LogWrapperBinding.dtf(LogUtil.filterLog(msg));
    }

    public static void e(String msg) {
        LogWrapperBinding.etf(msg);
    }

    public static void exceptionLog(Throwable t) {
        LogWrapperBinding.ttf(t);
    }

    /**
     * "Send Message =" (0) or "Receive Message =" (1) and the data with control characters as
     * [xx].
     */
    public static String convert2Hex(String data, int direction) {
        return Log.convert2Hex(data, direction);
    }
}
