// Stand-in for OkHttp's internal task runner (okhttp3.internal.concurrent.TaskRunner, not public API),
// written from app/bluetooth/TaskRunner type 2, its worker: tasks waiting to run, how many workers are
// busy, its logger, and what happens after a run (a task that asks to run again is queued again).
package tasks;

import java.util.ArrayDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TaskQueue {
    public final Logger logger = Logger.getLogger(TaskQueue.class.getName());
    public final ArrayDeque<Task> ready = new ArrayDeque<>();
    public int activeCount;

    /** The next task to run, or null; the worker that gets null stops. */
    public Task poll() {
        Task task = this.ready.poll();
        if (task == null) {
            this.activeCount--;
        }
        return task;
    }

    public static void afterRun(TaskQueue queue, Task task, long delayNanos, boolean completedNormally) {
        if (completedNormally && delayNanos != -1L) {
            queue.ready.add(task);
        }
    }

    public static void log(Logger logger, Task task, TaskDefinition queue, String message) {
        logger.log(Level.FINE, (queue == null ? "" : queue.name) + " " + task.name + ": " + message);
    }
}
