// Stand-in for a logging marker (slf4j-style): a named tag on a log call.
package logmarkers;

public final class LogTag {
    public final String name;

    public LogTag(String name) {
        this.name = name;
    }
}
