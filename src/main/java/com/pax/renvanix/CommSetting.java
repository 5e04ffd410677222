package com.pax.renvanix;

/**
 * Which link ProcessTrans opens: Type is "TCP", "SSL", "HTTP", "HTTPS" or "AIDL"; DestIP and
 * DestPort name the terminal; TimeOut is in milliseconds (connect, and the wait for each reply).
 * EnableProxy turns on the POS-listener proxy mode, on a "USB" or "BLUETOOTH" link (to the POS at BluetoothAddr).
 */
public class CommSetting {
    public static final String TCP = "TCP";
    public static final String SSL = "SSL";
    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";
    public static final String AIDL = "AIDL";

    public String Type = TCP;
    public String DestIP = "";
    public String DestPort = "";
    public String TimeOut = "60000";
    public boolean EnableProxy = false;
    public String BluetoothAddr = "";

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDestIP() {
        return DestIP;
    }

    public void setDestIP(String destIP) {
        DestIP = destIP;
    }

    public String getDestPort() {
        return DestPort;
    }

    public void setDestPort(String destPort) {
        DestPort = destPort;
    }

    public String getTimeOut() {
        return TimeOut;
    }

    public void setTimeOut(String timeOut) {
        TimeOut = timeOut;
    }

    public boolean isEnableProxy() {
        return EnableProxy;
    }

    public void setEnableProxy(boolean enableProxy) {
        EnableProxy = enableProxy;
    }
}
