package font;

/**
 * A pending font request; once cancelled its result is dropped.
 */
public class FontLoadCallback {
    public volatile boolean cancelled;
}
