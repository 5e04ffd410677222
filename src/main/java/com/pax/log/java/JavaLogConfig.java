package com.pax.log.java;

import com.pax.log.config.LogConfig;

/**
 * Log config for a plain JVM: console output through java.util.logging, to the logger named
 * loggerName (an anonymous logger when empty).
 */
public class JavaLogConfig extends LogConfig {
    public String loggerName;

    public JavaLogConfig() {
    }

    public JavaLogConfig(String fileLogPath) {
        super(fileLogPath);
    }

    public JavaLogConfig(String fileLogPath, String loggerName) {
        super(fileLogPath);
        this.loggerName = loggerName;
    }
}
