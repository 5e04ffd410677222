// Stand-in for the logger interface of an event-recording logger (slf4j-style): the calls it records.
package logapi;

import logmarkers.LogTag;

public interface EventLogger {
    String getName();

    boolean isEnabled();

    void logMessage(String message);

    void logWithArgument(Object argument, String message);

    void logWithArguments(String message, Integer count, Object argument);

    void logWithContext(String message, LogTag tag);

    void logFailure(String message, Exception exception);

    void error(String message);
}
