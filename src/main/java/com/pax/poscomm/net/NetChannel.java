package com.pax.poscomm.net;

/**
 * A network link.
 */
public interface NetChannel {
    boolean ready();

    void reset();
}
