/*
 * Picks a network connection implementation from the configured type and forwards reads, writes
 * and readiness checks to it. createProxyImpl builds that instance by reflection from the type
 * name. read polls ready() every 200 ms until data is available or the response timeout runs out,
 * and returns -201 on timeout or interruption. write calls reset() first for the TCP and SSL types
 * and then hands the request to the implementation.
 */
package com.pax.poscomm.net;

import androidx.annotation.Keep;

import com.pax.poscomm.base.proxy.BaseProxy;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.ClassUtils;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscomm.utils.TimeUtils;

@Keep
public class NETProxy extends BaseProxy<NetConnection> implements INETProxy{
    public NETProxy(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public NetConnection createProxyImpl() {
        String type = commCfg.getType();

        // Implementation class is looked up by name, e.g. com.pax.poscomm.net.tcp.NET_tcp
        String className = "com.pax.poscomm.net." + type.toLowerCase() + "." + "NET_" + type.toLowerCase();

        NetConnection instance = (NetConnection) ClassUtils.getClassInstance(className,
                new Class<?>[]{CommCfg.class}, commCfg);
        return instance;
    }

    @Override
    public int read(CommResponse response) {
        // With a positive timeout the loop polls readiness. A zero or negative timeout checks once
        // and fails with -201 if nothing is ready.
        if (response.getTimeout() > 0){
            long startTime = System.currentTimeMillis();
            while (true){
                if (TimeUtils.isTimeout(startTime, response.getTimeout())){
                    return -201;
                }
                if (ready()) {
                    return connectImpl.read(response);
                }
                try {
                    Thread.sleep(200);
                }catch (InterruptedException e){
                    CommLog.exceptionLog(e);
                    // Restores the interrupt flag so callers further up still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return -201;
                }
            }
        }else{
            if (ready()) {
                return connectImpl.read(response);
            }
            return -201;
        }

    }

    @Override
    public boolean ready() {
        return connectImpl.ready();
    }

    @Override
    public int write(CommRequest request) {
        String type = commCfg.getType();
        // Only TCP and SSL reset before writing; every other type writes directly.
        if ("TCP".equals(type) || "SSL".equals(type)){
            reset();
        }
        return connectImpl.write(request);
    }
}
