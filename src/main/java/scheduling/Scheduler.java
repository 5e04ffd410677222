package scheduling;

import java.util.concurrent.ExecutorService;

/**
 * The one background scheduler of the app: a single executor that PluginHandler.scheduleTask creates on first use and
 * then reuses, so scheduled tasks run one at a time in submission order.
 */
public final class Scheduler {
    public static Scheduler instance;
    public ExecutorService executor;
}
