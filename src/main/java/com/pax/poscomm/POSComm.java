package com.pax.poscomm;

import com.pax.log.LogWrapperBinding;
import com.pax.log.java.JavaLogConfig;

/**
 * Log settings of the comm layer, passed to the com.pax.log facade.
 */
public class POSComm {

    /**
     * Daily files named name + yyyyMMdd + ".log" in dir.
     */
    public static void setLogDirFile(String dir, String name) {
        JavaLogConfig config = new JavaLogConfig(dir);
        config.fileNamePrefix = name;
        LogWrapperBinding.setLogConfig(config);
    }

    public static void setLogLevel(int level) {
        LogWrapperBinding.setLogLevel(level);
    }

    /**
     * Console level and file level.
     */
    public static void setLogLevel(int level, int fileLevel) {
        LogWrapperBinding.setLogLevel(level, fileLevel);
    }

    public static void setLogMaxDay(int day) {
        LogWrapperBinding.setMaxDay(day);
    }

    public static void setLogMaxSize(int size) {
        LogWrapperBinding.setMaxSize(size);
    }
}
