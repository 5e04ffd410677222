package com.pax.poslink.proxy;

import com.pax.renvanix.Log;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.List;

public final class PosListenerWorker implements Runnable {
    public final POSListener listener;
    public final Runnable onExit;
    public int errorCount;

    public PosListenerWorker(POSListener listener, Runnable onExit) {
        this.listener = listener;
        this.onExit = onExit;
        errorCount = 0;
    }

    @Override
    public final void run() {
        listener.running = true;

        try {
            errorCount = 0;
            while (!Thread.currentThread().isInterrupted()) {
                if (errorCount > 5) {
                    LogStaticWrapper.getLog().d("POSListener error. Please plug in the line again.");
                    break;
                }
                StringBuffer msg = new StringBuffer();
                int rt = listener.proxyProcessor.getPosConnection().recvData(msg, Integer.MAX_VALUE);
                if (rt < 0) {
                    errorCount++;
                    continue;
                }

                // Acknowledge the received message (ACK)
                rt = listener.proxyProcessor.getPosConnection().writeData("\u0006", 500);
                if (rt < 0) {
                    errorCount++;
                    continue;
                }

                LogStaticWrapper.getLog().v("[02]" + Log.convert2Hex(msg.toString(), 1));
                LogStaticWrapper.getLog().v(Log.convert2Hex("\u0006", 0));

                for (POSListenerEvent.Event event : (List<POSListenerEvent.Event>) POSListenerEvent.events) {
                    event.onStartProcess("Start handle command from POS");
                }

                listener.processing = true;
                String result = listener.proxyProcessor.proxyProcess(msg.toString());
                listener.processing = false;

                for (POSListenerEvent.Event event : (List<POSListenerEvent.Event>) POSListenerEvent.events) {
                    event.onFinishProcess(result);
                }

                LogStaticWrapper.getLog().d("POSListener while:" + listener.running);
            }
        } catch (Exception ex) {
            LogStaticWrapper.getLog().d("POSListener exception:" + listener.running);
            LogStaticWrapper.getLog().exceptionLog(ex);
            ex.printStackTrace();
        } finally {
            listener.running = false;
            listener.processing = false;
            LogStaticWrapper.getLog().d("POSListener finally:" + listener.running);
            onExit.run();
        }
    }
}
