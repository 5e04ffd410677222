/*
 * Static entry point that passes every log call to one PaxLogWrapper built with depth 0, while the
 * setters write that wrapper's public fields. The static block registers two class names, so
 * caller lookup returns the first frame after them rather than a fixed offset. setMaxSize and
 * setMaxDay take effect only while the current implementation is a FileLogAdapter. Each log method
 * is a one-line pass-through, and adding a layer in between shifts the frames that tag building
 * counts.
 */
package com.pax.log;

import com.pax.log.config.LogConfig;

public class LogWrapperBinding {

    private static final PaxLogWrapper wrapper;

    static {
        wrapper = new PaxLogWrapper(0);
        // Trace for d(log): the frames are getCallerStackTraceElement, buildTag, the wrapper's d,
        // this class's d and then the app method. The search starts at index 3 (callerDepth 0 plus
        // 3), matches this class there and returns the next frame, the app method. A CommLog frame
        // between them is passed over the same way.
        wrapper.registerIgnoredClass("com.pax.poscomm.utils.CommLog");
        wrapper.registerIgnoredClass("com.pax.log.LogWrapperBinding");
    }

    public static void setLogConfig(LogConfig logConfig) {
        wrapper.applyConfig(logConfig);
    }

    /**
     * Sets the console and file thresholds to one value. Calls use 2 to 6 for v, d, i, w and e, so
     * any value above 6 silences both.
     */
    public static void setLogLevel(int level) {
        wrapper.logLevel = level;
        wrapper.fileLogLevel = level;
    }

    public static void setLogLevel(int logcatLevel, int filelevel) {
        wrapper.logLevel = logcatLevel;
        wrapper.fileLogLevel = filelevel;
    }

    /**
     * The class is registered by its binary name, as stack frames report it, so anonymous and
     * local classes are added too.
     */
    public static void registerLog(Class anonymousLogClass) {
        wrapper.registerIgnoredClass(anonymousLogClass.getName());
    }

    /**
     * The file logger gets depth plus 2 for the adapter and wrapper frames between FileLogger and
     * this class, so depth 0 restores the values set at construction. An implementation set later
     * by setLogImpl keeps its own depth, while one built by setLogConfig takes the wrapper's
     * callerDepth plus 2.
     */
    public static void setCallerStackTraceHierarchy(int depth) {
        wrapper.callerDepth = depth;
        if (wrapper.logImpl instanceof FileLogAdapter) {
            ((FileLogAdapter) wrapper.logImpl).fileLogger.callerDepth = depth + 2;
        }
    }

    /**
     * Null stops all output, because both level checks also require a non-null implementation.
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
            // A negative size leaves the file logger untouched but is still stored in the wrapper,
            // and applyConfig skips negatives when copying it to a new file logger.
            if (maxSize >= 0) {
                fileLogger.maxSize = maxSize;
            }
            wrapper.maxSize = maxSize;
        }
    }

    public static void setMaxDay(int maxDay) {
        if (wrapper.logImpl instanceof FileLogAdapter) {
            FileLogger fileLogger = ((FileLogAdapter) wrapper.logImpl).fileLogger;
            // 0 is accepted and turns off pruning of old files; negative values reach only the
            // wrapper field.
            if (maxDay >= 0) {
                fileLogger.maxDays = maxDay;
            }
            wrapper.maxDays = maxDay;
        }
    }

    public static boolean isPrintable() {
        return wrapper.isLevelEnabled(wrapper.logLevel);
    }

    public static boolean isWritable() {
        return wrapper.isFileLevelEnabled(wrapper.fileLogLevel);
    }

    public static void d(String log) {
        wrapper.d(log);
    }

    /**
     * The tf variants write to the file and then to the console, each behind its own level check.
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
     * Logs the throwable at error level with no message text.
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

    /**
     * Here the first argument is the message, while the three-argument overload below adds a tag
     * in front.
     */
    public static void e(String log, Throwable t) {
        wrapper.e(log, t);
    }

    public static void e(String tag, String log, Throwable t) {
        wrapper.e(tag, log, t);
    }

    /**
     * Writes the throwable's stack trace to the file and logs msg with the throwable on the
     * console.
     */
    public static void etf(String log, Throwable t) {
        wrapper.etf(log, t);
    }

    public static void etf(String tag, String log, Throwable t) {
        wrapper.etf(tag, log, t);
    }
}
