// Stand-in for OkHttp's internal task queue (okhttp3.internal.concurrent.TaskQueue, not public API), written
// from app/bluetooth/TaskRunner type 2: the named queue a task belongs to, used in log lines.
package tasks;

public final class TaskDefinition {
    public final String name;

    public TaskDefinition(String name) {
        this.name = name;
    }
}
