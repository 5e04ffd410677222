package com.pax.log.config;

/**
 * Where the file log goes: the directory, the file name prefix, and whether one file is kept
 * (prefix.log) instead of one a day (prefix + yyyyMMdd + .log).
 */
public class LogConfig {
    public String fileLogPath;
    public String fileNamePrefix = "";
    public boolean singleFile = false;

    public LogConfig() {
    }

    public LogConfig(String fileLogPath) {
        this.fileLogPath = fileLogPath;
    }
}
