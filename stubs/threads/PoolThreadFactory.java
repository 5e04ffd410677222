// Stand-in for the thread factory of Flutter's FlutterInjector: names its threads "flutter-worker-<n>".
package threads;

import java.util.concurrent.ThreadFactory;

public final class PoolThreadFactory implements ThreadFactory {
    public int count;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("flutter-worker-" + count++);
        return thread;
    }
}
