/*
 * Adapts FileLogger to IPaxLog. The methods ending in tf pass the tag and message to the owned
 * fileLogger, which queues each line for a background write. The plain level methods have empty
 * bodies in this class. initFileLog copies the directory, name prefix and single-file flag into
 * that logger, whose logPath stays null until then.
 */
package com.pax.log;

public class FileLogAdapter implements IPaxLog {
    protected FileLogger fileLogger = new FileLogger();

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
    }

    @Override
    public void v(String tag, String msg) {
    }

    @Override
    public void dtf(String tag, String msg) {
        fileLogger.d(tag, msg);
    }

    @Override
    public void itf(String tag, String msg) {
        fileLogger.i(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        fileLogger.w(tag, msg);
    }

    @Override
    public void etf(String tag, String msg) {
        fileLogger.e(tag, msg);
    }

    @Override
    public void etf(String msg, Throwable t) {
        // The Throwable becomes its printed stack trace, or an empty string for null, and the
        // first argument fills the tag slot.
        fileLogger.e(msg, LogUtils.getStackTraceString(t));
    }

    @Override
    public void vtf(String tag, String msg) {
        fileLogger.v(tag, msg);
    }

    @Override
    public void initFileLog(String path, String prefix, boolean isSingle) {
        fileLogger.logPath = path;
        fileLogger.fileNamePrefix = LogUtils.isEmpty(prefix) ? "" : prefix;
        fileLogger.singleFile = isSingle;
    }

}
