// Stand-in for the substitute logger an event was recorded for (slf4j-style): its name.
package loghelpers;

public final class LoggerHandle {
    public final String name;

    public LoggerHandle(String name) {
        this.name = name;
    }
}
