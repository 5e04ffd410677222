package formatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: "[MM-dd HH:mm:ss.SSS] LEVEL message", and the stack trace of a thrown
 * exception after it. With lines > 1, the record's message keeps its own line breaks; with 1 it
 * is put on one line.
 */
public class LogFormatter extends Formatter {
    private final int lines;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogFormatter(int lines) {
        this.lines = lines;
    }

    @Override
    public synchronized String format(LogRecord record) {
        String message = formatMessage(record);
        if (lines <= 1 && message != null) {
            message = message.replace("\r", " ").replace("\n", " ");
        }
        StringBuilder sb = new StringBuilder()
                .append('[').append(timeFormat.format(new Date(record.getMillis()))).append("] ")
                .append(record.getLevel().getName()).append(' ').append(message).append('\n');
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}
