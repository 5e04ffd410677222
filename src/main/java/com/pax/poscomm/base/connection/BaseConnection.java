/*
 * Base of each link implementation: subclasses supply connect, disconnect, read, write, ready and
 * reset for one transport, and hold the link's CommCfg, which the proxy passes in at construction
 * and again on updates.
 */
package com.pax.poscomm.base.connection;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;

/**
 * One link implementation.
 */
public abstract class BaseConnection {
    public CommCfg commCfg;

    public BaseConnection(CommCfg commCfg) {
        this.commCfg = commCfg;
    }

    public abstract int connect();

    public abstract void disconnect();

    public abstract int read(CommResponse response);

    public abstract int write(CommRequest request);

    public abstract boolean ready();

    public abstract void reset();

    public void updateConfig(CommCfg commCfg) {
        this.commCfg = commCfg;
    }
}
