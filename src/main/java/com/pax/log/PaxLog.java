/*
 * Static facade over one PaxLogWrapper created with depth 1: each log method passes straight
 * through, and the setters write the wrapper's public fields. It registers no classes up front, so
 * until registerLog is called the caller in tags is found at a fixed stack offset. setMaxSize and
 * setMaxDay act only while the implementation is a FileLogAdapter, and setLogConfig lets the
 * wrapper replace that implementation with one built from the config.
 */
package com.pax.log;

import com.pax.log.config.LogConfig;

public final class PaxLog {

    public static final PaxLogWrapper wrapper;

    static {
        // Depth 1 lands on the app frame when the filter is empty. The one-argument
        // getCallerStackTraceElement sees itself, the two-argument overload, buildTag, the
        // wrapper's method and this class's method at indexes 0 to 4, and it reads 1 + 3 + 1 = 5,
        // the method that called PaxLog.
        wrapper = new PaxLogWrapper(1);
    }

    public static void setLogConfig(LogConfig logConfig) {
        wrapper.applyConfig(logConfig);
    }

    /**
     * Sets both thresholds at once; a level above 6 blocks every call, because the highest level
     * used is 6 for errors.
     */
    public static void setLogLevel(@LogLevel int level) {
        wrapper.logLevel = level;
        wrapper.fileLogLevel = level;
    }

    public static void setLogLevel(@LogLevel int logcatLevel, @LogLevel int filelevel) {
        wrapper.logLevel = logcatLevel;
        wrapper.fileLogLevel = filelevel;
    }

    /**
     * The class is registered by its binary name, as stack frames report it, so anonymous and
     * local classes are added too. Once any class is registered, lookup switches to the first
     * frame after a registered class.
     */
    public static void registerLog(Class anonymousLogClass) {
        wrapper.registerIgnoredClass(anonymousLogClass.getName());
    }

    /**
     * depth counts extra frames above the default, so 0 restores the construction values of 1 and
     * 3. Example: a helper that wraps PaxLog.d adds one frame, and passing 1 gives 2 and 4, which
     * point past that helper.
     */
    public static void setCallerStackTraceHierarchy(int depth) {
        wrapper.callerDepth = depth + 1;
        if (wrapper.logImpl instanceof FileLogAdapter) {
            ((FileLogAdapter) wrapper.logImpl).fileLogger.callerDepth = depth + 3;
        }
    }

    /**
     * Passing null disables both console and file output, because every level check requires an
     * implementation.
     */
    public static void setLogImpl(IPaxLog logger) {
        wrapper.logImpl = logger;
    }

    public static void setTag(String tag) {
        wrapper.tag = tag;
    }

    public static void setMaxSize(int maxSize) {
        if (wrapper.logImpl instanceof FileLogAdapter) {
            FileLogger fileLogger = ((FileLogAdapter) wrapper.logImpl).fileLogger;
            // Negative sizes are kept only in the wrapper, which applyConfig ignores when it
            // builds a new file logger.
            if (maxSize >= 0) {
                fileLogger.maxSize = maxSize;
            }
            wrapper.maxSize = maxSize;
        }
    }

    public static void setMaxDay(int maxDay) {
        if (wrapper.logImpl instanceof FileLogAdapter) {
            FileLogger fileLogger = ((FileLogAdapter) wrapper.logImpl).fileLogger;
            // A value of 0 reaches the file logger and disables deletion of old log files.
            if (maxDay >= 0) {
                fileLogger.maxDays = maxDay;
            }
            wrapper.maxDays = maxDay;
        }
    }

    public static boolean isPrintable() {
        return wrapper.isLevelEnabled(wrapper.logLevel);
    }

    public static boolean isWriteable() {
        return wrapper.isFileLevelEnabled(wrapper.fileLogLevel);
    }

    public static void d(String log) {
        wrapper.d(log);
    }

    /**
     * Checks the file level first and then the console level, so one call can reach either output,
     * both or neither.
     */
    public static void dtf(String log) {
        wrapper.dtf(log);
    }

    public static void e(String log) {
        wrapper.e(log);
    }

    public static void etf(String log) {
        wrapper.etf(log);
    }

    public static void i(String log) {
        wrapper.i(log);
    }

    public static void itf(String log) {
        wrapper.itf(log);
    }

    public static void v(String log) {
        wrapper.v(log);
    }

    public static void vtf(String log) {
        wrapper.vtf(log);
    }

    public static void w(String log) {
        wrapper.w(log);
    }

    public static void wtf(String log) {
        wrapper.wtf(log);
    }

    /**
     * The throwable is logged at error level with a null message.
     */
    public static void t(Throwable t) {
        wrapper.t(t);
    }

    public static void ttf(Throwable t) {
        wrapper.ttf(t);
    }

    public static void d(String tag, String msg) {
        wrapper.d(tag, msg);
    }

    public static void dtf(String tag, String msg) {
        wrapper.dtf(tag, msg);
    }

    public static void e(String tag, String msg) {
        wrapper.e(tag, msg);
    }

    public static void etf(String tag, String msg) {
        wrapper.etf(tag, msg);
    }

    public static void i(String tag, String msg) {
        wrapper.i(tag, msg);
    }

    public static void itf(String tag, String msg) {
        wrapper.itf(tag, msg);
    }

    public static void v(String tag, String msg) {
        wrapper.v(tag, msg);
    }

    public static void vtf(String tag, String msg) {
        wrapper.vtf(tag, msg);
    }

    public static void w(String tag, String msg) {
        wrapper.w(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        wrapper.wtf(tag, msg);
    }

    public static void t(String tag, Throwable t) {
        wrapper.t(tag, t);
    }

    public static void ttf(String tag, Throwable t) {
        wrapper.ttf(tag, t);
    }

    public static void e(String log, Throwable t) {
        wrapper.e(log, t);
    }

    public static void e(String tag, String log, Throwable t) {
        wrapper.e(tag, log, t);
    }

    public static void etf(String log, Throwable t) {
        wrapper.etf(log, t);
    }

    /**
     * The file gets the tag and the throwable's stack trace; log goes only with the console line.
     */
    public static void etf(String tag, String log, Throwable t) {
        wrapper.etf(tag, log, t);
    }
}
