package com.pax.poscomm.net.config;

/**
 * A network link: destination, HTTP path, timeout in ms (0: the type's default) and whether
 * requests go as JSON posts.
 */
public class NETCfg {
    private final String destIP;
    private final int destPort;
    private final String path;
    private final int timeOut;
    private final boolean json;

    public NETCfg(String destIP, int destPort, String path, int timeOut, boolean json) {
        this.destIP = destIP;
        this.destPort = destPort;
        this.path = path;
        this.timeOut = timeOut;
        this.json = json;
    }

    public String getDestIP() {
        return destIP;
    }

    public int getDestPort() {
        return destPort;
    }

    public String getPath() {
        return path;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isJson() {
        return json;
    }
}
