/*
 * Holds the destination and timeout settings that each network connection type shares, taken from
 * the NETCfg inside the CommCfg. The constructor and updateConfig apply the same defaults when the
 * timeout is zero. ip, port and path are final and keep their constructor values. updateConfig
 * refreshes only timeOut and leaves isJson as it was. getCommCfgStr formats these fields for the
 * log.
 */
package com.pax.poscomm.net;

import com.pax.poscomm.base.connection.BaseConnection;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.net.config.NETCfg;
import com.pax.poscomm.utils.CommLog;

public abstract class NetConnection extends
        BaseConnection implements NetChannel {

    public final String ip;
    public final int port;
    public final String path;
    public int timeOut;
    public boolean isJson;

    public NetConnection(CommCfg commCfg) {
        super(commCfg);
        // The cast throws ClassCastException if the connect configuration is not a NETCfg.
        NETCfg netCfg = (NETCfg) commCfg.getConnectCfg();
        ip = netCfg.getDestIP();
        port = netCfg.getDestPort();
        path = netCfg.getPath();
        timeOut = netCfg.getTimeOut();
        // A zero timeout falls back to a default per connection type
        if (timeOut == 0){
            // TCP and HTTP get 15000 ms and HTTPS and SSL get 5000 ms. Any other type keeps 0.
            switch (commCfg.getType()){
                case "TCP":
                case "HTTP":
                    timeOut = 15000;
                    break;
                case "HTTPS":
                case "SSL":
                    timeOut = 5000;
                    break;
                default:
                    timeOut = 0;
                    break;
            }
        }
        isJson = netCfg.isJson();
        CommLog.d(getCommCfgStr(commCfg));
    }

    @Override
    public void updateConfig(CommCfg commCfg) {
        super.updateConfig(commCfg);
        NETCfg netCfg = (NETCfg) commCfg.getConnectCfg();
        timeOut = netCfg.getTimeOut();
        // These are the same defaults as in the constructor. Keep both switches in step so a
        // connection's timeout does not depend on whether it came from construction or from an
        // update.
        if (timeOut == 0){
            switch (commCfg.getType()){
                case "TCP":
                case "HTTP":
                    timeOut = 15000;
                    break;
                case "HTTPS":
                case "SSL":
                    timeOut = 5000;
                    break;
                default:
                    timeOut = 0;
                    break;
            }
        }
    }

    /**
     * Gives a one-line summary such as CommSetting{type:TCP, ip:h, port:8080, path:p,
     * timeout:15000}. Only the type comes from the argument; ip, port, path and timeout come from
     * this object's fields.
     */
    public String getCommCfgStr(CommCfg commCfg) {
        StringBuilder sb = new StringBuilder();
        sb.append("CommSetting{");
        sb.append("type:").append(commCfg.getType()).append(", ");
        sb.append("ip:").append(ip).append(", ");
        sb.append("port:").append(port).append(", ");
        sb.append("path:").append(path).append(", ");
        sb.append("timeout:").append(timeOut).append("}");
        return sb.toString();
    }

}
