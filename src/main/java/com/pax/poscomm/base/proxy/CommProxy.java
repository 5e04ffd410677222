package com.pax.poscomm.base.proxy;

import com.pax.poscomm.base.ICommProxy;
import com.pax.poscomm.base.connection.BaseConnection;

/**
 * A link proxy and the connection it drives (null when the type has no implementation).
 */
public interface CommProxy extends ICommProxy {
    BaseConnection getCommImpl();
}
