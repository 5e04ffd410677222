package com.pax.poscomm.utils;

public class TimeUtils {

    /**
     * Whether timeoutMs have passed since startTime (ms).
     */
    public static boolean isTimeout(long startTime, long timeoutMs) {
        return System.currentTimeMillis() - startTime >= timeoutMs;
    }
}
