/*
 * Appends one formatted log line to a file when it runs, reading the path, formats and size limit
 * from a shared FileLogger. The constructor only captures the level, tag, message, source location
 * and thread id. run() builds the file name, formats the line, creates the directory if it is
 * missing and appends the line. When maxSize is positive and the current file is already larger,
 * the line is dropped. Expired-log cleanup runs after each append attempt and after a drop, but
 * not when logPath is empty.
 */
package com.pax.log;

import app.bluetooth.RenvaNixHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * 日志写入任务
 */
public final class LogWriteTask implements Runnable {

    public final FileLogger fileLogger;
    public final String level;
    public final String tag;
    public final String message;
    public final String file;
    public final int line;
    public final String function;
    public final long threadId;

    public LogWriteTask(FileLogger logFileWrapper, String logLevel, String TAG, String message, String file, int line, String function, long threadId) {
        this.fileLogger = logFileWrapper;
        this.level = logLevel;
        this.tag = TAG;
        this.message = message;
        this.file = file;
        this.line = line;
        this.function = function;
        this.threadId = threadId;
    }

    @Override
    public final void run() {
        final FileLogger logFileWrapper = fileLogger;

        // Without a log path nothing can be written, so the task reports to stderr and also skips
        // cleanup.
        if (LogUtils.isEmpty(logFileWrapper.logPath)) {
            System.err.println("logPath is empty，未初始化LogToFile");
            return;
        }

        // In single-file mode the prefix "app" gives "app.log". Otherwise the name is the prefix,
        // then today's date in dayFormat, then ".log", so each day gets its own file.
        String fileName = logFileWrapper.singleFile ? RenvaNixHelper.concatStrings(logFileWrapper.fileNamePrefix, ".log") : RenvaNixHelper.startBuilder(logFileWrapper.fileNamePrefix).append(logFileWrapper.dayFormat.format(new Date())).append(".log").toString();
        // Layout: [time] LEVEL file[line](function)[threadId]tag message, followed by a newline.
        String logInfo = RenvaNixHelper.startBuilderQuad("[", logFileWrapper.timeFormat.format(new Date()), "] ", this.level, " ").append(this.file).append("[").append(this.line).append("](").append(this.function).append(")[").append(this.threadId).append("]").append(this.tag).append(" ").append(this.message).append("\n").toString();
        File logDir = new File(logFileWrapper.logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        StringBuilder pathBuilder = new StringBuilder().append(logFileWrapper.logPath);
        String totalPath = RenvaNixHelper.appendTwo(File.separator, fileName, pathBuilder);

        // A maxSize of zero or less turns the size check off.
        if (logFileWrapper.maxSize > 0) {
            // File.length() returns 0 for a file that does not exist yet, so a new file always
            // passes this check.
            File file = new File(totalPath);
            if (file.length() > logFileWrapper.maxSize) {
                logFileWrapper.deleteExpiredLogs(logFileWrapper.logPath);
                return;
            }
        }

        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            // The true flag opens the file in append mode, so earlier lines in the same file are
            // kept.
            fos = new FileOutputStream(totalPath, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(logInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing bw flushes the buffered line into fos; if this close were skipped, the line
            // would not reach the file.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        logFileWrapper.deleteExpiredLogs(logFileWrapper.logPath);
    }
}
