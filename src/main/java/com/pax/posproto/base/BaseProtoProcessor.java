package com.pax.posproto.base;

import com.pax.poscomm.base.ICommProxy;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.entity.ProtoResult;
import com.pax.renvanix.device.ProtocolType;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

/**
 * Shared state of a command processor: its link, message format, worker threads and callback,
 * and the cancel flag that checkTerminated turns into a CancellationException.
 */
public abstract class BaseProtoProcessor {
    public ICommProxy commProxy;
    public ProtocolType protocolType = ProtocolType.PROTOCOL_TYPE_OLD;
    public final ExecutorService execService = Executors.newCachedThreadPool();
    public ProtoCallback callback;
    private volatile boolean cancelled;

    public abstract ProtoResult processCmd(List<String> sendList, int transTimeOut) throws
            InterruptedException, ExecutionException, TimeoutException;

    public void cancel() {
        cancelled = true;
    }

    /**
     * Clears a previous cancel before a new exchange.
     */
    public void resetCancel() {
        cancelled = false;
    }

    public boolean isCancel() {
        return cancelled;
    }

    public void checkTerminated() {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            throw new CancellationException("terminated");
        }
    }

    /**
     * Runs task on a worker unless the processor was shut down or has no callback to serve.
     */
    public void submitTaskSafely(Runnable task) {
        if (callback != null && !execService.isShutdown()) {
            execService.submit(task);
        }
    }
}
