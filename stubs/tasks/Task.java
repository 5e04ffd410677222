// Stand-in for OkHttp's internal Task (okhttp3.internal.concurrent.Task, not public API), written from
// app/bluetooth/TaskRunner type 2: a named unit of work of a queue; run returns the delay in nanoseconds
// before it wants to run again, or -1 for never.
package tasks;

public abstract class Task {
    public final String name;
    public TaskDefinition definition;

    protected Task(String name) {
        this.name = name;
    }

    public abstract long run();
}
