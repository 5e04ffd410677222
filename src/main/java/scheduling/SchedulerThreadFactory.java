package scheduling;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the background scheduler: numbered names and daemon threads, so a pending task does not keep the
 * process alive. The task itself lowers its priority (TaskRunner kind 14).
 */
public final class SchedulerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Scheduler-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
