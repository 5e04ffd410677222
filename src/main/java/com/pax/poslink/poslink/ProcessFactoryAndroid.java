package com.pax.poslink.poslink;

import java.util.List;

/**
 * Chooses the payment-app package an AIDL process binds to.
 */
public class ProcessFactoryAndroid {

    /**
     * The first candidate package, "" when there is none.
     */
    public static String getDefaultPackage(List<String> candidates) {
        return candidates == null || candidates.isEmpty() ? "" : candidates.get(0);
    }
}
