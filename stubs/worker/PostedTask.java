// Stand-in for the sqflite plugin's queued database task: the work to run on the database thread.
package worker;

public class PostedTask {
    public final Runnable runnable;

    public PostedTask(Runnable runnable) {
        this.runnable = runnable;
    }
}
