/*
 * Holds one set of logging options: on/off, level, file path, file name and days to keep. The
 * defaults are enabled, INFO, ".", "POSLog" and "30". The level is kept as a java.util.logging
 * Level and is translated to and from LogSetting.LOGLEVEL by the level getter and setter.
 */
package com.pax.poslink.log;

import com.pax.poslink.LogSetting;

import java.util.Objects;
import java.util.logging.Level;

public class SubLogSetting {

    public boolean loggable = true;

    public Level level = Level.INFO;

    public String filePath = ".";

    public String fileName = "POSLog";

    /**
     * Days are kept as text; nothing here checks that the value is numeric.
     */
    public String logDays = "30";

    public String getLogDays() {
        return logDays;
    }

    public String getLogFileName() {
        return fileName;
    }

    public String getLogFilePath() {
        return filePath;
    }

    /**
     * SEVERE maps to ERROR, and every other level, INFO included, maps to DEBUG.
     */
    public LogSetting.LOGLEVEL getLogLevel() {
        if (level.equals(Level.SEVERE)) {
            return LogSetting.LOGLEVEL.ERROR;
        } else if (level.equals(Level.INFO)) {
            return LogSetting.LOGLEVEL.DEBUG;
        } else {
            return LogSetting.LOGLEVEL.DEBUG;
        }
    }

    /*
     * @return 是否记录日志
     */
    public boolean isbLoggable() {
        return loggable;
    }

    public void setLogDays(String logDays) {
        this.logDays = logDays;
    }

    public void setLogFileName(String logFileName) {
        this.fileName = logFileName;
    }

    public void setLogFilePath(String logFilePath) {
        this.filePath = logFilePath;
    }

    /**
     * ERROR becomes SEVERE and DEBUG becomes INFO; any other LOGLEVEL value leaves level
     * unchanged.
     */
    public void setLogLevel(LogSetting.LOGLEVEL logLevel) {
        switch (logLevel) {
            case ERROR:
                level = Level.SEVERE;
                break;
            case DEBUG:
                level = Level.INFO;
                break;
            default:
                break;
        }
    }

    public void setbLoggable(boolean bLoggable) {
        loggable = bLoggable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubLogSetting that = (SubLogSetting) o;
        // Compares all five fields, the same ones hashCode uses, so settings that are equal also
        // hash alike.
        return loggable == that.loggable &&
                Objects.equals(level, that.level) &&
                Objects.equals(filePath, that.filePath) &&
                Objects.equals(fileName, that.fileName) &&
                Objects.equals(logDays, that.logDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loggable, level, filePath, fileName, logDays);
    }
}
