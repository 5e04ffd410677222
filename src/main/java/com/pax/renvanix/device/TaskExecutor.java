/*
 * Lazily built singleton holding two single-thread executors. Tasks submitted to one executor run
 * one at a time in submission order, while the two queues proceed independently.
 */
package com.pax.renvanix.device;

import com.pax.renvanix.peripheries.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public ExecutorService primaryExecutor;
    public ExecutorService secondaryExecutor;
    public static TaskExecutor instance;

    /**
     * synchronized so that concurrent first calls create only one instance and one pair of
     * threads.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            TaskExecutor taskExecutor = new TaskExecutor();

            // use single thread executor to assure execution order
            taskExecutor.primaryExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
            taskExecutor.secondaryExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));

            instance = taskExecutor;
        }

        return instance;
    }

    /**
     * Queues the task and returns at once; an exception thrown by the task is not passed back to
     * the caller.
     */
    public void executeSecondary(Runnable task) {
        secondaryExecutor.execute(task);

    }

    public void executePrimary(Runnable task) {
        primaryExecutor.execute(task);
    }

}
