package com.pax.renvanix.log;

import android.util.Log;

import app.bluetooth.TaskRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's file log. When enabled is set, each line is appended by TaskRunner kind 7 on one
 * background thread to logDir / filePrefix + yyyyMMdd + ".log".
 */
public final class FileLogger {

    /** Whether lines are written to files. */
    public static boolean enabled = true;
    /** The log folder; null means not initialised. */
    public static String logDir;
    /** The file name prefix. */
    public static String filePrefix = "renvanix_";

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RenvaNix-log");
        t.setDaemon(true);
        return t;
    });

    private FileLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I/" + tag + ": " + msg);
    }

    public static void exception(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        Log.e("FileLogger", sw.toString());
        write("E/Exception: " + sw);
    }

    static void write(String line) {
        if (enabled) {
            WRITER.execute(new TaskRunner(line, 7));
        }
    }
}
