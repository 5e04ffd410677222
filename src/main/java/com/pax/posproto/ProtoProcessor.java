/*
 * Runs a command exchange over a communication link. processCmd connects, then for each command
 * lets the strategy rewrite it, sends it on the executor, and reads a response in whatever time is
 * left. Packets of a multi-packet request get no read, and a response shorter than 15 characters
 * is rejected. Subclasses supply connect, sendRequest and readResponse, which record any error in
 * the shared ProtoResult. hookProgressIfNeeded turns status messages into callback progress,
 * auto-ACKing blocking ones and, for one status code, waiting for the callback to hand back reply
 * commands. cancelFlag keeps a cancel from being sent twice within one processCmd.
 */
package com.pax.posproto;

import androidx.annotation.Keep;

import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscomm.utils.StringUtils;
import com.pax.posproto.base.BaseProtoProcessor;
import com.pax.posproto.entity.ProtoResult;
import com.pax.posproto.entity.ReportStatus;
import com.pax.posproto.filter.ProtoFilter;
import com.pax.posproto.strategy.ProtocolStrategy;
import com.pax.posproto.utils.ProtoCommUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Keep
public abstract class ProtoProcessor extends BaseProtoProcessor {
    /**
     * Used without a null check by processCmd, the progress hook, ACK/NAK and the cancel path, so
     * it must be set before any of them run.
     */
    public ProtocolStrategy protoStrategy;


    public static final int CANCEL_INIT_VALUE = -1;
    /**
     * -1 after each processCmd start, 0 once a cancel was written, -100 if that write failed. Only
     * a non-zero value lets a cancel be sent.
     */
    private volatile int cancelFlag;

    @Override
    public final ProtoResult processCmd(List<String> sendList, int transTimeOut) throws
            InterruptedException, ExecutionException, TimeoutException {
        // Reset per call, so a cancel sent during an earlier command does not block a cancel now.
        cancelFlag = CANCEL_INIT_VALUE;
        ProtoResult protoResult = new ProtoResult();

        CommLog.v("Start connect");

        // On a failed connect, protoResult goes back with whatever connect stored in it.
        if (connect(protoResult)) {
            String commType = commProxy.getCommCfg().getType();
            CommRequest request = CommRequest.createRequest(commType);
            final CommResponse response = CommResponse.createResponse(commType);
            // Final copies for the anonymous tasks. The same request object is reused for every
            // packet, so setData below changes what the send task sends.
            final CommRequest finalRequest = request;
            final ProtoResult finalProtoResult = protoResult;

            preProcessCmd(sendList);

            checkTerminated();

            CommLog.v("Processing command start");

            boolean isSingle = sendList.size() == 1;

            for (int i = 0; i < sendList.size(); i++) {
                String str = sendList.get(i);
                // The strategy gets the index and the total count; a null return rejects the whole
                // request with -336.
                str = protoStrategy.preProcessCmd(i, str, sendList.size());

                if (str == null) {
                    protoResult.errCode = -336;
                    protoResult.errMsg = "BAD REQUEST";
                    return protoResult;
                }
                CommLog.d(CommLog.convert2Hex(ProtoFilter.filter(str, 0, protocolType), 0));
                request.setData(str);
                checkTerminated();

                Callable<Boolean> sendTask = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return sendRequest(finalRequest, finalProtoResult);
                    }
                };

                long startTime = System.currentTimeMillis();
                Future<Boolean> sendResult = execService.submit(sendTask);
                // A timeout of zero or less means waiting up to Integer.MAX_VALUE ms. A send that
                // overruns throws TimeoutException to the caller.
                boolean sendSuccess = sendResult.get(transTimeOut > 0 ? transTimeOut : Integer.MAX_VALUE, TimeUnit.MILLISECONDS);

                // sendRequest has already filled in the error, so the result is returned as is.
                if (!sendSuccess) {
                    return finalProtoResult;
                }

                // Packets of a multi-packet request get no response of their own
                if (!isSingle && ProtoCommUtils.isMultiRequestPackets(str)) {
                    continue;
                }

                checkTerminated();

                Callable<Boolean> readTask = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return readResponse(response, finalProtoResult);
                    }
                };

                Future<Boolean> readResult = execService.submit(readTask);
                // Remaining budget for this packet: with transTimeOut 60000 and a send that took
                // 1500 ms, the read gets 58500 ms. startTime is reset for each packet, so the
                // budget applies per packet.
                long readTimeout = transTimeOut - (System.currentTimeMillis() - startTime);

                if (transTimeOut > 0 && readTimeout <= 0) {
                    // cancel(true) interrupts the read task before the timeout is reported.
                    readResult.cancel(true);
                    throw new TimeoutException();
                }
                final long timeoutValue = transTimeOut > 0 ? readTimeout : Integer.MAX_VALUE;
                boolean readSuccess;
                try {
                    readSuccess = readResult.get(timeoutValue, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    readResult.cancel(true);
                    throw e;
                }
                if (!readSuccess) {
                    return finalProtoResult;
                }

                // Checked only for packets that were read. A body of 10 characters gives -512 even
                // when the read reported success.
                if (finalProtoResult.body.length() < 15) {
                    finalProtoResult.errCode = -512;
                    finalProtoResult.errMsg = "RECV DATA ERROR";
                    return finalProtoResult;
                }
            }

            CommLog.v("Processing command end");

        }

        // After the loop this is the result left by the last read packet.
        return protoResult;
    }

    /**
     * Hook run after connect and before any packet is sent; it does nothing by default.
     */
    public void preProcessCmd(List<String> sendList) {

    }

    /**
     * Lets a subclass wrap the packed cancel command before it is written; the default leaves it
     * unchanged.
     */
    public String handleCancelRequest(String request) {
        return request;
    }

    /**
     * Returns false when cmd carries no progress or its status does not parse, true otherwise,
     * even for a blocking status code other than 1 or 2, where nothing is done.
     */
    public final boolean hookProgressIfNeeded(String cmd) {

        CommLog.print("hook resp:" + cmd);
        final String progress = protoStrategy.getProgress(cmd);
        if (StringUtils.isEmpty(progress)) {
            return false;
        }

        final String status = protoStrategy.getReportStatus(progress);
        CommLog.v("report status: " + status);
        ReportStatus reportStatus = ReportStatus.parse(status);

        if (reportStatus == null) {
            return false;
        }

        if (reportStatus.isDeprecated()) {
            callbackProgress(progress);
        } else if (reportStatus.isBlock()) {
            final CommRequest request = CommRequest.createRequest(commProxy.getCommCfg().getType());
            // Code 1 ACKs and reports progress. Code 2 ACKs and then waits on the executor for the
            // callback to supply reply commands.
            switch (reportStatus.statusCode) {
                case 1:
                    sendACK(request); // Automatically ACK
                    callbackProgress(progress);
                    break;
                case 2:
                    sendACK(request); // Automatically ACK
                    submitTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            callback.setHookCmd(null);
                            callback.onProgress(progress);

                            boolean isTerminal = false;

                            // Wait until the hooked commands have been sent
                            do {
                                // The loop has no pause between polls and ends only after a
                                // non-empty reply command has been sent.
                                checkTerminated();

                                final ArrayList<String> respCmds = callback.getHookCmds();
                                if (respCmds != null && respCmds.size() > 0) {
                                    // Clears the callback's list before sending, so the same
                                    // commands are not picked up on the next pass.
                                    callback.setHookCmds(null);
                                    Iterator<String> it = respCmds.iterator();
                                    while (it.hasNext()) {
                                        final String commandResponse = it.next();

                                        if (!StringUtils.isEmpty(commandResponse)) {
                                            ProtoResult result = new ProtoResult();
                                            request.setData(commandResponse);
                                            CommLog.d(CommLog.convert2Hex(ProtoFilter.filter(
                                                    commandResponse, 0, protocolType), 0));
                                            // The send result is ignored: isTerminal is set
                                            // whether or not the write succeeded.
                                            sendRequest(request, result);
                                            isTerminal = true;
                                        }

                                        // Empty entries are dropped too, without being sent.
                                        it.remove();
                                    }
                                }
                            } while (!isTerminal);
                        }
                    });
                    break;
            }
        } else {
            callbackProgress(progress);
        }
        return true;
    }

    /**
     * Runs on the executor; the hook command is cleared after onProgress returns.
     */
    private void callbackProgress(final String progress) {
        submitTaskSafely(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
                callback.setHookCmd(null);
            }
        });
    }

    /**
     * Each of these three returns false to stop processCmd, which then returns the ProtoResult
     * they filled in.
     */
    public abstract boolean connect(ProtoResult result);

    public abstract boolean sendRequest(CommRequest request, ProtoResult result);

    public abstract boolean readResponse(CommResponse response, ProtoResult result);

    /**
     * Sends a cancel only if the caller asks, isCancel() holds, and none has gone out since the
     * last reset. Returns 0 on a written cancel, -100 on a write failure, -1 when nothing was
     * sent. After a 0, later calls return -1 until processCmd resets the flag.
     */
    public final int sendCancelRequestIfNeeded(boolean isRequestCancel) {
        if (cancelFlag != 0 && isCancel() && isRequestCancel) {
            CommRequest req = CommRequest.createRequest(commProxy.getCommCfg().getType());
            String cmd = protoStrategy.packCancelCmd();

            req.setData(handleCancelRequest(cmd));
            // Logs the packed command, not the value returned by handleCancelRequest.
            CommLog.d(CommLog.convert2Hex(cmd, 0));

            cancelFlag = commProxy.write(req) < 0 ? -100 : 0;
            return cancelFlag;
        }
        return CANCEL_INIT_VALUE;
    }

    /**
     * Overwrites the request's data with the ACK and returns the write result unchanged.
     */
    public final int sendACK(CommRequest request) {
        request.setData(protoStrategy.getACK());
        CommLog.d(CommLog.convert2Hex(request.getData(), 0));
        return commProxy.write(request);
    }

    public final int sendNAK(CommRequest request) {
        request.setData(protoStrategy.getNAK());
        CommLog.d(CommLog.convert2Hex(request.getData(), 0));
        return commProxy.write(request);
    }
}
