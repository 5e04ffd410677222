package com.pax.poslink.proxy;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.proxy.ProxyPosConnection;
import com.pax.renvanix.util.LogStaticWrapper;

/**
 * State of one POS listener worker and the processor that carries each POS message to the host.
 */
public class POSListener {
    public volatile boolean running;
    public volatile boolean processing;
    public final ProxyProcessor proxyProcessor;

    public POSListener(ProxyProcessor proxyProcessor) {
        this.proxyProcessor = proxyProcessor;
    }

    /**
     * Sends a POS message to the host named by the settings (DestIP, DestPort, TimeOut), reads the
     * host's reply and writes it back to the POS.
     */
    public static class ProxyProcessor {
        public static final int MAX_REPLY = 64 * 1024;

        public final ProxyPosConnection posConnection;
        public final ProxyHostConnection hostConnection;
        public final CommSetting setting;

        public ProxyProcessor(ProxyPosConnection posConnection, ProxyHostConnection hostConnection, CommSetting setting) {
            this.posConnection = posConnection;
            this.hostConnection = hostConnection;
            this.setting = setting;
        }

        public ProxyPosConnection getPosConnection() {
            return posConnection;
        }

        /**
         * The host's reply, or the reason it could not be had.
         */
        public String proxyProcess(String message) {
            int timeout;
            try {
                timeout = Integer.parseInt(setting.getTimeOut());
            } catch (NumberFormatException e) {
                timeout = 60000;
            }
            try {
                ProcessTransResult result = hostConnection.connect(setting.getDestIP(),
                        Integer.parseInt(setting.getDestPort()), timeout);
                if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                    return result.Msg;
                }
                if (hostConnection.send(message, timeout) < 0) {
                    return "SEND ERROR";
                }
                StringBuffer reply = new StringBuffer();
                if (hostConnection.recv(MAX_REPLY, timeout, reply) < 0) {
                    return "RECV ERROR";
                }
                posConnection.writeData(reply.toString(), timeout);
                return reply.toString();
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return "PROXY ERROR";
            } finally {
                hostConnection.disconnect();
            }
        }
    }
}
