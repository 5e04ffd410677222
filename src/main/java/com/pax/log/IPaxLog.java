package com.pax.log;

/**
 * A log printer: console methods by tag, the *tf methods also to the file set by initFileLog.
 */
public interface IPaxLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);

    void v(String tag, String msg);

    void dtf(String tag, String msg);

    void itf(String tag, String msg);

    void wtf(String tag, String msg);

    void etf(String tag, String msg);

    void etf(String msg, Throwable t);

    void vtf(String tag, String msg);

    void initFileLog(String path, String prefix, boolean isSingle);
}
