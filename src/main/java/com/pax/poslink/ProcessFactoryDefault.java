/*
 * Turns a link type and its string settings into an exchange ready to run: TCP and SSL get
 * ProcessTCP over a socket connection, and HTTP and HTTPS get ProcessHttp over an OkHttp
 * connection, each given the same timeout as its connection.
 */
package com.pax.poslink;

import com.pax.poslink.network.OkHttpConnection;
import com.pax.poslink.network.OkHttpsConnection;
import com.pax.poslink.network.SSLConnection;
import com.pax.renvanix.CommSetting;
import com.pax.renvanix.device.ProtocolType;
import com.pax.renvanix.network.TcpConnection;
import com.pax.renvanix.util.LogStaticWrapper;

/**
 * Builds the exchange for a link type: "TCP" and "SSL" exchange frames on a socket, "HTTP" and
 * "HTTPS" post them. Other types give null.
 */
public class ProcessFactoryDefault {

    /**
     * Without a protocol type, the old framed protocol is assumed.
     */
    public ProcessBase create(String type, CommSetting settings, LogStaticWrapper.ILog log) {
        return create(type, settings, ProtocolType.PROTOCOL_TYPE_OLD, log);
    }

    public ProcessBase create(String type, CommSetting settings, ProtocolType protocolType, LogStaticWrapper.ILog log) {
        if (type == null || settings == null) {
            return null;
        }
        String ip = settings.getDestIP();
        int port = toInt(settings.getDestPort(), -1);
        // A missing or unparsable port falls back to -1, and a missing or unparsable timeout falls
        // back to 60000 ms.
        int timeOut = toInt(settings.getTimeOut(), 60000);
        ProcessBase process;
        // Upper-casing lets "tcp" or "Https" match.
        switch (type.toUpperCase()) {
            case "TCP":
                process = new ProcessTCP(new TcpConnection(ip, port, timeOut, log), timeOut);
                break;
            case "SSL":
                process = new ProcessTCP(new SSLConnection(ip, port, timeOut, log), timeOut);
                break;
            case "HTTP":
                process = new ProcessHttp(new OkHttpConnection(ip, port, timeOut, log), timeOut);
                break;
            case "HTTPS":
                process = new ProcessHttp(new OkHttpsConnection(ip, port, timeOut, log), timeOut);
                break;
            default:
                return null;
        }
        // Set after construction; checkNeedAbort reads it to decide where a reply's result code is
        // found.
        process.protocolType = protocolType;
        return process;
    }

    /**
     * Parses the trimmed text; null raises NullPointerException and non-numbers raise
     * NumberFormatException, both caught, so " 8080 " gives 8080, while null or "abc" give dflt.
     */
    public static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
