package com.pax.poslink.proxy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Proxy mode runs only when the POS is on one of these links.
 */
public class ProxyUtil {
    public static final Collection<String> SUPPORT_COMM_TYPE =
            Collections.unmodifiableList(Arrays.asList("USB", "BLUETOOTH"));
}
