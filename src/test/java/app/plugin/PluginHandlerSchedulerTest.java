/*
 * Checks that a PluginHandler of kind 2 runs each Listener's run on a background thread, one task
 * after another, and then delivers onComplete on the main looper. Two handlers each schedule one
 * task, and the test compares the threads the tasks ran on and the order of run and completion
 * events.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callbacks.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The batch scheduler (kind 2): tasks run one at a time off the main thread, completion comes on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class PluginHandlerSchedulerTest {
    @Test
    public void scheduledTasksRunInOrderInTheBackgroundAndCompleteOnMain() throws Exception {
        // Synchronized because the worker thread appends run events while the main thread appends
        // done events.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Counts down once per run call, so the main thread knows when both tasks have executed.
        CountDownLatch ran = new CountDownLatch(2);
        Thread main = Thread.currentThread();
        // Records which thread ran each task, for the thread checks after the latch opens.
        Thread[] workers = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            Listener task = new Listener() {
                @Override
                public void run() {
                    workers[n] = Thread.currentThread();
                    events.add("run" + n);
                    ran.countDown();
                }

                @Override
                public void onComplete() {
                    // Fails if a completion is delivered off the main thread; onComplete only runs
                    // when the test idles the main looper.
                    assertEquals(main, Thread.currentThread());
                    events.add("done" + n);
                }
            };
            // Each handler wraps one task, and kind 2 selects the scheduler path.
            new PluginHandler(task, 2).scheduleTask();
        }
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotEquals(main, workers[0]);
        // Both tasks ran on the same worker thread, which is what keeps them serialized.
        assertEquals(workers[0], workers[1]);
        // Each completion is posted after its task's run returns, so the last may still be on its way.
        for (long end = System.currentTimeMillis() + 5000; events.size() < 4 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Runs any completions already posted to the main looper; the loop polls every 10 ms
            // for up to 5 s until all four events exist.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both runs come before both completions, and each pair keeps the order the tasks were
        // scheduled in.
        assertEquals(List.of("run0", "run1", "done0", "done1"), events);
    }
}
