package com.pax.poscomm.utils;

import com.pax.poscomm.aidl.AIDLProxy;
import com.pax.poscomm.base.proxy.CommProxy;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.net.NETProxy;

/**
 * The proxy for a link type: the network types, or AIDL; null for any other.
 */
public class ProxyUtils {

    public static CommProxy getProxy(CommCfg commCfg) {
        if (commCfg == null || commCfg.getType() == null) {
            return null;
        }
        switch (commCfg.getType()) {
            case "TCP":
            case "SSL":
            case "HTTP":
            case "HTTPS":
                return new NETProxy(commCfg);
            case "AIDL":
                return new AIDLProxy(commCfg);
            default:
                return null;
        }
    }
}
