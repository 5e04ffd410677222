/*
 * Runs as a periodic timer callback that logs each tick and passes it on to the launcher's
 * onTimerTick, but only while the launcher's executor has not been shut down.
 */
package com.pax.poslink.proxy;

import com.pax.renvanix.proxy.POSListenerLauncher;
import com.pax.renvanix.util.LogStaticWrapper;

public final class PosListenerTimerTask implements Runnable {
    public final POSListenerLauncher launcher;

    public PosListenerTimerTask(POSListenerLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        LogStaticWrapper.getLog().d("POS listener timer runs");
        if (!launcher.executor.isShutdown()) {
            launcher.onTimerTick();
        }
    }
}
