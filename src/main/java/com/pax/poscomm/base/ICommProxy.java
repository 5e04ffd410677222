package com.pax.poscomm.base;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;

/**
 * A link as the protocol layer uses it. Int results are negative on failure; read returns the
 * number of bytes read.
 */
public interface ICommProxy {
    int connect();

    void disconnect();

    int read(CommResponse response);

    int write(CommRequest request);

    boolean ready();

    void reset();

    void updateConfig(CommCfg commCfg);

    CommCfg getCommCfg();
}
