package com.pax.poscomm.net;

import com.pax.poscomm.base.proxy.CommProxy;

/**
 * The proxy of the network link types (TCP, SSL, HTTP, HTTPS).
 */
public interface INETProxy extends CommProxy {
}
