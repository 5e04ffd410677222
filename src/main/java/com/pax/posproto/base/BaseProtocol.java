/*
 * Wraps a FrameProtoProcessor as an IProtocol. init must run first, since processCmd and cancel
 * use the processor and link it creates. processCmd catches each exception from the processor and
 * turns it into a result code instead of throwing. In its finally block it leaves the processor
 * cancelled and the link disconnected, whatever the outcome.
 */
package com.pax.posproto.base;

import com.pax.poscomm.CommInvocationHandler;
import com.pax.poscomm.base.ICommProxy;
import com.pax.posproto.FrameProtoProcessor;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;
import com.pax.poscomm.utils.CommLog;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * The protocol session behind the proxy: init (re)builds the link and the processor; each
 * processCmd runs one exchange and closes the link. Errors: -2 timeout, -3 cancelled, -4 failed.
 */
public class BaseProtocol implements IProtocol {
    public ProtoCfg protoCfg;
    public ProtoCallback callback;
    public ICommProxy commProxy;
    public FrameProtoProcessor processor;

    @Override
    public void init(ProtoCfg protoCfg, ProtoCallback callback) {
        this.protoCfg = protoCfg;
        this.callback = callback;
        this.commProxy = CommInvocationHandler.createProxy(protoCfg.getCommCfg());
        // Each init builds a new link proxy from the config and a new processor bound to that link
        // and the callback.
        this.processor = new FrameProtoProcessor(commProxy, protoCfg.getProtocolType(), callback);
    }

    @Override
    public ProtoResult processCmd(List<String> sendList, int transTimeOut) {
        ProtoResult result = new ProtoResult();
        // Clears the cancel left by the previous call's finally block; without this, every call
        // after the first would stop at once in checkTerminated.
        processor.resetCancel();
        try {
            return processor.processCmd(sendList, transTimeOut);
        } catch (TimeoutException e) {
            result.errCode = -2;
            result.errMsg = "TIMEOUT";
        } catch (CancellationException e) {
            result.errCode = -3;
            result.errMsg = "CANCELLED";
        } catch (ExecutionException e) {
            CommLog.exceptionLog(e.getCause());
            // A task that failed with a CancellationException counts as cancelled (-3), and any
            // other cause counts as -4.
            result.errCode = e.getCause() instanceof CancellationException ? -3 : -4;
            result.errMsg = result.errCode == -3 ? "CANCELLED" : "PROCESS ERROR";
        } catch (InterruptedException e) {
            // Restores the interrupt flag that was cleared when InterruptedException was thrown.
            Thread.currentThread().interrupt();
            result.errCode = -3;
            result.errMsg = "CANCELLED";
        } finally {
            // stops a send or read still running after a timeout
            processor.cancel();
            // The link is closed on success and failure alike.
            commProxy.disconnect();
        }
        return result;
    }

    @Override
    public void cancel() {
        // Sends the processor's cancel request first, then sets the flag that checkTerminated
        // reports.
        processor.sendCancelRequestIfNeeded(true);
        processor.cancel();
    }
}
