/*
 * Builds daemon threads whose names join a prefix, chosen by the constructor's kind, with a
 * per-factory counter; for example, the first thread of a kind-3 factory is RenvaNix-primary-1.
 */
package com.pax.renvanix.peripheries;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the threads of the SDK's executors by role: 0 printer, 3 primary tasks, 4 secondary tasks. */
public class NamedThreadFactory implements ThreadFactory {

    public final String prefix;
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int kind) {
        switch (kind) {
            case 0:
                prefix = "RenvaNix-printer-";
                break;
            case 3:
                prefix = "RenvaNix-primary-";
                break;
            case 4:
                prefix = "RenvaNix-secondary-";
                break;
            default:
                // Kinds with no role name keep their number, so kind 7 gives RenvaNix-7-.
                prefix = "RenvaNix-" + kind + "-";
                break;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes the first name end in 1 and gives each concurrent call its own
        // number.
        Thread t = new Thread(r, prefix + count.incrementAndGet());
        // Daemon threads do not keep the JVM running once the other threads end.
        t.setDaemon(true);
        return t;
    }
}
