package com.pax.poslink.base;

/**
 * A form request that packs itself into the SDK request T.
 */
public abstract class BaseRequest<T> {
    public abstract T pack();
}
