package com.pax.poscomm.config;

/**
 * A link: its type ("TCP", "SSL", "HTTP", "HTTPS", "AIDL") and the settings of that type
 * (NETCfg or AIDLCfg).
 */
public class CommCfg {
    private final String type;
    private final Object connectCfg;

    public CommCfg(String type, Object connectCfg) {
        this.type = type;
        this.connectCfg = connectCfg;
    }

    public String getType() {
        return type;
    }

    public Object getConnectCfg() {
        return connectCfg;
    }
}
