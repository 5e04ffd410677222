package level;

import java.util.logging.Level;

/**
 * The SDK's log levels as java.util.logging levels, ordered like the JUL ones they sit on.
 */
public class LogLevel extends Level {
    public static final Level VERBOSE = new LogLevel("VERBOSE", Level.FINEST.intValue());
    public static final Level DEBUG = new LogLevel("DEBUG", Level.FINE.intValue());
    public static final Level INFO = new LogLevel("INFO", Level.INFO.intValue());
    public static final Level WARN = new LogLevel("WARN", Level.WARNING.intValue());
    public static final Level ERROR = new LogLevel("ERROR", Level.SEVERE.intValue());

    protected LogLevel(String name, int value) {
        super(name, value);
    }
}
