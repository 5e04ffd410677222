// Stand-in for a recorded logging event (slf4j-style substitute event): its logger and arguments.
package logevents;

import loghelpers.LoggerHandle;

public final class LogEvent {
    public LoggerHandle logger;
    public Object[] arguments;
}
