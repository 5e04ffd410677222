package app.syvivia;

/**
 * Receives the reader's events as a tag (the event's type name) and a text; SyviViaBridge
 * forwards them to Flutter.
 */
public interface EventLogger {
    void logStatus(String tag, String message);
}
