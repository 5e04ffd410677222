/*
 * Core logger behind the static facades. Each call checks the console level and, for the tf
 * variants, the separate file level, then passes a tag and message to the current IPaxLog. Console
 * tags name the calling frame, found at a fixed offset from callerDepth or, once callerFilter
 * holds names, as the first frame after those classes. File calls pass the raw tag, since
 * FileLogger finds its own frame. The constructor picks the Android or plain Java printer, and
 * applyConfig can replace it, copying depth, filter and limits into its file logger.
 */
package com.pax.log;

import com.pax.log.android.AndroidLogConfig;
import com.pax.log.android.AndroidLogPrinter;
import com.pax.log.config.LogConfig;
import com.pax.log.java.JavaLogConfig;
import com.pax.log.java.JavaLogPrinter;

import java.util.ArrayList;
import java.util.HashMap;

public class PaxLogWrapper {

    public int callerDepth = 0; // wrapper: 0, interface: 1
    /**
     * -1 means unset; applyConfig copies these to a new file logger only when they are
     * non-negative.
     */
    public int maxSize = -1;
    public int maxDays = -1;
    public String tag;
    public IPaxLog logImpl;
    /**
     * A call at level n goes out only if n is at least this value. The calls use 2 for v, 3 for d,
     * 4 for i, 5 for w and 6 for e, so the default 8 passes none of them until a setter lowers it.
     */
    public int logLevel = 8;
    public int fileLogLevel = 8;
    /**
     * Shared by reference with file loggers made in applyConfig, so classes registered later also
     * change their caller search.
     */
    public final LogBuffer callerFilter;

    public PaxLogWrapper(int initDepth) {
        boolean isAndroid = LogUtils.isAndroid();
        LogBuffer filter = new LogBuffer();
        new HashMap<>();
        // The list starts empty, so caller lookup uses the fixed offset until a class is
        // registered.
        filter.entries = new ArrayList<>();
        callerFilter = filter;
        callerDepth = initDepth;
        if (isAndroid) {
            logImpl = new AndroidLogPrinter();
        } else {
            logImpl = new JavaLogPrinter();
        }
        // applyConfig assigns both printer types to a FileLogAdapter variable, so both are
        // subclasses and this cast holds.
        FileLogAdapter fileLogAdapter = (FileLogAdapter) logImpl;
        // Plus 2 makes writeLog read index initDepth + 4, the same frame buildTag reaches with an
        // empty filter; for depth 1, both land on index 5, the caller of the facade.
        fileLogAdapter.fileLogger.callerDepth = initDepth + 2;
    }

    public final String buildTag(String ext) {
        // callerDepth + 3 skips getCallerStackTraceElement, buildTag and this wrapper's log
        // method. With an empty filter, the one-argument overload then adds 1 for its own frame.
        StackTraceElement t =
            LogUtils.getCallerStackTraceElement(callerDepth + 3, callerFilter);
        return LogUtils.generateTag(tag, ext, t);
    }

    public final void registerIgnoredClass(String s) {
        // Null, empty and already-present names are ignored, so each class is listed once.
        if (!LogUtils.isEmpty(s) && !callerFilter.entries.contains(s)) {
            callerFilter.entries.add(s);
        }
    }

    public final void applyConfig(LogConfig config) {
        // Only a FileLogAdapter is replaced; an implementation of any other type set by setLogImpl
        // is kept and only receives initFileLog.
        if (logImpl instanceof FileLogAdapter) {
            FileLogAdapter fileLogImpl = null;
            if (config instanceof AndroidLogConfig) {
                fileLogImpl = new AndroidLogPrinter();
            } else if (config instanceof JavaLogConfig) {
                fileLogImpl = new JavaLogPrinter(((JavaLogConfig) config).loggerName);
            }
            // For a config of neither known type, fileLogImpl stays null, and the assignment below
            // clears logImpl, which turns off all logging.
            if (fileLogImpl != null) {
                fileLogImpl.fileLogger.callerDepth = callerDepth + 2;
                fileLogImpl.fileLogger.callerFilter = callerFilter;
                // The -1 default keeps FileLogger's own 30 days and 20 MB.
                if (maxDays >= 0) {
                    fileLogImpl.fileLogger.maxDays = maxDays;
                }
                if (maxSize >= 0) {
                    fileLogImpl.fileLogger.maxSize = maxSize;
                }
            }
            logImpl = fileLogImpl;
        }
        if (logImpl != null) {
            logImpl.initFileLog(config.fileLogPath,
                config.fileNamePrefix,
                config.singleFile);
        }

    }

    /**
     * Both checks return false while logImpl is null, so every log method then does nothing.
     */
    public final boolean isLevelEnabled(int level) {
        return logLevel <= level && logImpl != null;
    }

    public final boolean isFileLevelEnabled(int level) {
        return fileLogLevel <= level && logImpl != null;
    }

    //the methods below log without a custom tag.

    public void d(String msg) {
        if (isLevelEnabled(3)) {
            logImpl.d(buildTag(""), msg);
        }
    }

    /**
     * The file write uses an empty tag and needs no buildTag, since FileLogger finds the caller
     * frame on its own.
     */
    public void dtf(String msg) {
        if (isFileLevelEnabled(3)) {
            logImpl.dtf("", msg);
        }
        if (isLevelEnabled(3)) {
            logImpl.d(buildTag(""), msg);
        }
    }

    public void e(String msg) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), msg);
        }
    }

    public void etf(String msg) {
        if (isFileLevelEnabled(6)) {
            logImpl.etf("", msg);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), msg);
        }
    }

    public void i(String msg) {
        if (isLevelEnabled(4)) {
            logImpl.i(buildTag(""), msg);
        }
    }

    public void itf(String msg) {
        if (isFileLevelEnabled(4)) {
            logImpl.itf("", msg);
        }
        if (isLevelEnabled(4)) {
            logImpl.i(buildTag(""), msg);
        }
    }

    public void v(String msg) {
        if (isLevelEnabled(2)) {
            logImpl.v(buildTag(""), msg);
        }
    }

    public void vtf(String msg) {
        if (isFileLevelEnabled(2)) {
            logImpl.vtf("", msg);
        }
        if (isLevelEnabled(2)) {
            logImpl.v(buildTag(""), msg);
        }
    }

    public void w(String msg) {
        if (isLevelEnabled(5)) {
            logImpl.w(buildTag(""), msg);
        }
    }

    public void wtf(String msg) {
        if (isFileLevelEnabled(5)) {
            logImpl.wtf("", msg);
        }
        if (isLevelEnabled(5)) {
            logImpl.w(buildTag(""), msg);
        }
    }

    public void t(Throwable tr) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), null, tr);
        }
    }

    /**
     * The file side receives the throwable, which the adapter turns into its printed stack trace.
     */
    public void ttf(Throwable tr) {
        if (isFileLevelEnabled(6)) {
            logImpl.etf("", tr);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), null, tr);
        }
    }

    //the methods below are with custom tag.
    public void d(String tag, String msg) {
        if (isLevelEnabled(3)) {
            logImpl.d(buildTag(tag), msg);
        }
    }

    public void dtf(String tag, String msg) {
        if (isFileLevelEnabled(3)) {
            // The file receives the raw custom tag, while the console gets it inside the built
            // tag.
            logImpl.dtf(tag, msg);
        }
        if (isLevelEnabled(3)) {
            logImpl.d(buildTag(tag), msg);
        }
    }

    public void e(String tag, String msg) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), msg);
        }
    }

    public void etf(String tag, String msg) {
        if (isFileLevelEnabled(6)) {
            logImpl.etf(tag, msg);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), msg);
        }
    }

    public void i(String tag, String msg) {
        if (isLevelEnabled(4)) {
            logImpl.i(buildTag(tag), msg);
        }
    }

    public void itf(String tag, String msg) {
        if (isFileLevelEnabled(4)) {
            logImpl.itf(tag, msg);
        }
        if (isLevelEnabled(4)) {
            logImpl.i(buildTag(tag), msg);
        }
    }

    public void v(String tag, String msg) {
        if (isLevelEnabled(2)) {
            logImpl.v(buildTag(tag), msg);
        }
    }

    public void vtf(String tag, String msg) {
        if (isFileLevelEnabled(2)) {
            logImpl.vtf(tag, msg);
        }
        if (isLevelEnabled(2)) {
            logImpl.v(buildTag(tag), msg);
        }
    }

    public void w(String tag, String msg) {
        if (isLevelEnabled(5)) {
            logImpl.w(buildTag(tag), msg);
        }
    }

    public void wtf(String tag, String msg) {
        if (isFileLevelEnabled(5)) {
            logImpl.wtf(tag, msg);
        }
        if (isLevelEnabled(5)) {
            logImpl.w(buildTag(tag), msg);
        }
    }

    public void t(String tag, Throwable t) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), null, t);
        }
    }

    public void ttf(String tag, Throwable t) {
        if (isFileLevelEnabled(6)) {
            logImpl.etf(tag, t);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), null, t);
        }
    }

    /**
     * The first argument is the message and goes to the console behind a built tag with no custom
     * part.
     */
    public void e(String msg, Throwable t) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), msg, t);
        }
    }

    public void e(String tag, String msg, Throwable t) {
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), msg, t);
        }
    }

    public void etf(String msg, Throwable t) {
        if (isFileLevelEnabled(6)) {
            // The file receives only the throwable, under an empty tag, while the console line
            // carries msg.
            logImpl.etf("", t);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(""), msg, t);
        }
    }

    public void etf(String tag, String msg, Throwable t) {
        if (isFileLevelEnabled(6)) {
            // The custom tag goes to the file with the throwable, and msg is used only for the
            // console line.
            logImpl.etf(tag, t);
        }
        if (isLevelEnabled(6)) {
            logImpl.e(buildTag(tag), msg, t);
        }
    }
}
