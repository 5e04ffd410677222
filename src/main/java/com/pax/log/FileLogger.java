/*
 * Writes log lines to files away from the caller's thread. Each level method goes through
 * writeLog, which picks the source frame and thread id on the calling thread and then submits a
 * LogWriteTask to a single-thread executor. The public fields are set from outside by the adapter
 * and wrapper classes. deleteExpiredLogs removes .log files whose name holds a date maxDays or
 * more days before today.
 */
package com.pax.log;

import androidx.annotation.RestrictTo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileLogger {

    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * A single worker thread means queued writes never run at the same time and run in the order
     * they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is 20,971,520 bytes; the setter classes only overwrite it with non-negative values.
     */
    public int maxSize = 20 * 1024 * 1024;
    public String logPath = null;
    public String fileNamePrefix = "";
    public boolean singleFile = false;
    /**
     * max number of days log files can be saved
     * 0: if max number is 0, day limit will not be set
     */
    public int maxDays = 30;

    public void v(String tag, String msg) {
        writeLog("V", tag, msg);
    }

    public void d(String tag, String msg) {
        writeLog("D", tag, msg);
    }

    public void i(String tag, String msg) {
        writeLog("I", tag, msg);
    }

    public void w(String tag, String msg) {
        writeLog("W", tag, msg);
    }

    public void e(String tag, String msg) {
        writeLog("E", tag, msg);
    }

    public void exception(Throwable t) {
        writeLog("E", "Exception:", LogUtils.getStackTraceString(t));
    }

    /**
     * Added to 2 when writeLog indexes the stack; the wrapper classes set it to their own
     * callerDepth plus 2.
     */
    public int callerDepth = 0;

    /**
     * Class names to skip when finding the caller; when it is null or empty, writeLog uses a fixed
     * stack index instead.
     */
    public LogBuffer callerFilter;

    public final void deleteExpiredLogs(String path) {
        File fileDir = new File(path);
        if (!fileDir.isDirectory()) {
            return;
        }
        final Date now = new Date();
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        File[] files;

        // A maxDays of 0 turns pruning off, and the check comes only after the directory test.
        if (maxDays == 0) {
            return;
        }

        files = fileDir.listFiles();
        Pattern p = Pattern.compile("[^0-9]");
        // listFiles can return null, and the null guard then skips the loop entirely.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String fileName = files[i].getName();
            if (!fileName.endsWith(".log")) {
                continue;
            }
            // The prefix is cut off first, then every non-digit is removed, so digits in the prefix
            // do not end up in front of the date.
            final String datePart = fileNamePrefix != null && fileName.startsWith(fileNamePrefix)
                ? fileName.substring(fileNamePrefix.length()) : fileName;
            final String dateStr = p.matcher(datePart).replaceAll("").trim();
            Date date = null;
            try {
                // A name with no parsable digits throws ParseException, which is printed and
                // leaves date null, so that file is kept.
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                continue;
            }
            // Both the file date and today are cut to local midnight, so the difference counts
            // whole calendar days.
            final Calendar logDateEnd = Calendar.getInstance();
            logDateEnd.setTime(date);
            logDateEnd.set(Calendar.HOUR_OF_DAY, 0);
            logDateEnd.set(Calendar.MINUTE, 0);
            logDateEnd.set(Calendar.SECOND, 0);
            logDateEnd.set(Calendar.MILLISECOND, 0);
            final Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(now);
            currentDate.set(Calendar.HOUR_OF_DAY, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);
            final long currentMs = currentDate.getTime().getTime();
            final long logMs = logDateEnd.getTime().getTime();
            // Example: with maxDays 30, a file dated 30 days before today gives 30 / 86,400,000 ms
            // steps = 30 and is deleted, and one dated 29 days back stays. A future date gives a
            // negative count and stays.
            final int days = (int) ((currentMs - logMs) / (1000 * 60 * 60 * 24));
            if (days >= maxDays) {
                files[i].delete();
            }
        }
    }

    public final void writeLog(String level, String tag, String msg) {
        // The stack must be captured here, since the executor thread would show a different one.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Frame 0 is writeLog and frame 1 is the level method, so with callerDepth 0, index 2 is
        // whoever called v, d, i, w or e. Each wrapper layer adds one. With a non-empty filter,
        // the search starts at the same index but returns the first frame after a filtered class.
        StackTraceElement caller =
            callerFilter != null && !callerFilter.entries.isEmpty()
            ? LogUtils.getCaller(callerFilter, stack, callerDepth + 2)
            : stack[callerDepth + 2];

        String fileName = caller.getFileName();
        int lineNumber = caller.getLineNumber();
        String methodName = caller.getMethodName();
        // The id is read now because the task later runs on the executor's thread.
        long threadId = Thread.currentThread().getId();
        executor.submit(
            new LogWriteTask(this,
                             level, tag, msg,
                             fileName, lineNumber, methodName,
                             threadId));
    }

}
