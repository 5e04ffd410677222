// Stand-in for kotlinx.coroutines' limited-parallelism dispatcher (internal to the library), written from
// app/bluetooth/DeviceTask type 10, its worker: tasks wait in a queue and at most parallelism workers
// run them on the underlying dispatcher.
package scheduling;

import app.bluetooth.DeviceTask;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class LimitedTaskDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private int runningWorkers;

    public LimitedTaskDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.queue.add(block);
        synchronized (this) {
            if (this.runningWorkers >= this.parallelism) {
                return;
            }
            this.runningWorkers++;
        }
        Runnable first = nextTask();
        if (first != null) {
            this.dispatcher.dispatch(this, new DeviceTask(10, this, first));
        }
    }

    /** The next queued task, or null, in which case the calling worker ends. */
    public Runnable nextTask() {
        Runnable task = this.queue.poll();
        if (task == null) {
            synchronized (this) {
                this.runningWorkers--;
            }
        }
        return task;
    }
}
