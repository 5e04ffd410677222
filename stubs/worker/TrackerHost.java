// Stand-in for the sqflite plugin's database worker interface: a thread that is started, stopped and given tasks.
package worker;

public interface TrackerHost {
    void start();

    void stop();

    void postRunnable(PostedTask task);
}
