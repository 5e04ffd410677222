/*
 * Tests PaxLog file output. The first test sets a directory and a prefix, logs one line with dtf,
 * waits for the file logger's executor and reads that day's file. The second calls
 * FileLogger.deleteExpiredLogs on a folder holding today's file and a 40-day-old file.
 */
package com.pax.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pax.log.java.JavaLogConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** File logging: a line logged "to file" lands in the day's file of the configured directory. */
@RunWith(RobolectricTestRunner.class)
public class PaxLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileLineIsWrittenToTheDaysFile() throws Exception {
        JavaLogConfig config = new JavaLogConfig(folder.getRoot().getPath());
        // The expected file name below is this prefix, then the day as yyyyMMdd, then .log.
        config.fileNamePrefix = "pos";
        PaxLog.setLogConfig(config);
        PaxLog.setLogLevel(LogLevel.VERBOSE);

        PaxLog.dtf("Net", "connected");
        FileLogger fileLogger = ((FileLogAdapter) PaxLog.wrapper.logImpl).fileLogger;
        // An empty task sent to the same executor is waited on for up to 5 seconds, which gives
        // the queued write time to finish before the file is read.
        fileLogger.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);

        File file = new File(folder.getRoot(), "pos" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The line must be a bracketed timestamp of two-digit fields with milliseconds, level
        // letter D, the tag, the message and one newline; (?s) lets .* cross newlines.
        assertTrue(text, text.matches("(?s)\\[\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\] D .*Net.* connected\\n"));
    }

    @Test
    public void expiryKeepsTodaysFileWhenThePrefixHasDigits() throws Exception {
        FileLogger fileLogger = new FileLogger();
        // Because the prefix ends in a digit, the date part directly follows a digit, and today's
        // file must still be kept while the 40-day-old one goes.
        fileLogger.fileNamePrefix = "pos1";
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        File today = folder.newFile("pos1" + day.format(new Date()) + ".log");
        File old = folder.newFile("pos1" + day.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40))) + ".log");

        fileLogger.deleteExpiredLogs(folder.getRoot().getPath());

        assertTrue(today.getName(), today.exists());
        assertFalse(old.exists());
    }
}
