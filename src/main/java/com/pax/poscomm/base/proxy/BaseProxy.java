/*
 * Generic proxy that forwards each link operation to the one connection object the subclass's
 * createProxyImpl builds, so callers use a CommProxy without knowing the link type. The proxy and
 * its connection each hold the current CommCfg, and updateConfig keeps both in step.
 */
package com.pax.poscomm.base.proxy;

import com.pax.poscomm.base.connection.BaseConnection;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;

/**
 * Drives the connection createProxyImpl makes for the config.
 */
public abstract class BaseProxy<T extends BaseConnection> implements CommProxy {
    public CommCfg commCfg;
    public T connectImpl;

    public BaseProxy(CommCfg commCfg) {
        this.commCfg = commCfg;
        // Called after commCfg is set, so createProxyImpl can read it; because the base
        // constructor makes this call, it runs before the subclass's own fields are initialized.
        this.connectImpl = createProxyImpl();
    }

    public abstract T createProxyImpl();

    @Override
    public BaseConnection getCommImpl() {
        return connectImpl;
    }

    @Override
    public CommCfg getCommCfg() {
        return commCfg;
    }

    @Override
    public int connect() {
        return connectImpl.connect();
    }

    @Override
    public void disconnect() {
        connectImpl.disconnect();
    }

    @Override
    public int read(CommResponse response) {
        return connectImpl.read(response);
    }

    @Override
    public int write(CommRequest request) {
        return connectImpl.write(request);
    }

    @Override
    public boolean ready() {
        return connectImpl.ready();
    }

    @Override
    public void reset() {
        connectImpl.reset();
    }

    @Override
    public void updateConfig(CommCfg commCfg) {
        this.commCfg = commCfg;
        if (connectImpl != null) {
            connectImpl.updateConfig(commCfg);
        }
    }
}
