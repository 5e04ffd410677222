package com.pax.renvanix.proxy;

import app.bluetooth.TaskRunner;

import com.pax.poslink.proxy.POSListener;
import com.pax.poslink.proxy.PosListenerTimerTask;
import com.pax.poslink.proxy.PosListenerWorker;
import com.pax.poslink.proxy.ProxyHostConnectionSSLChannel;
import com.pax.renvanix.CommSetting;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the POS listener of proxy mode: while started, a timer checks every few seconds that a
 * listener worker is running on the POS connection and starts one when it is not. workerRunning is true while
 * a worker runs; the worker's exit task (TaskRunner kind 6) clears it.
 */
public class POSListenerLauncher {
    public static final long TICK_SECONDS = 3;
    private static POSListenerLauncher instance;

    public ScheduledExecutorService executor;
    public volatile boolean workerRunning;
    public CommSetting commSetting;
    public ProxyPosConnection posConnection;
    public POSListener listener;

    public static synchronized POSListenerLauncher getInstance() {
        if (instance == null) {
            instance = new POSListenerLauncher();
        }
        return instance;
    }

    public synchronized void setCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    /**
     * The link on which the POS (ECR) sends its messages.
     */
    public synchronized void setPosConnection(ProxyPosConnection posConnection) {
        this.posConnection = posConnection;
    }

    public boolean isProxyProcessing() {
        POSListener l = listener;
        return l != null && l.processing;
    }

    public synchronized void start() {
        if (executor != null && !executor.isShutdown()) {
            return;
        }
        executor = Executors.newScheduledThreadPool(2);
        executor.scheduleWithFixedDelay(new PosListenerTimerTask(this), 0, TICK_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (posConnection != null && workerRunning) {
            posConnection.close();
        }
    }

    public synchronized void onTimerTick() {
        if (workerRunning || posConnection == null || commSetting == null) {
            return;
        }
        if (posConnection.open() < 0) {
            return;
        }
        listener = new POSListener(new POSListener.ProxyProcessor(posConnection,
                new ProxyHostConnectionSSLChannel(), commSetting));
        workerRunning = true;
        executor.execute(new PosListenerWorker(listener, new TaskRunner(this, 6)));
    }
}
