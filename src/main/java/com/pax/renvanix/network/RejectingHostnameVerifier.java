/*
 * Accepts a TLS hostname only if EmptyChecks finds it non-empty and the platform's default HTTPS
 * hostname verifier also accepts it.
 */
package com.pax.renvanix.network;

import common.EmptyChecks;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * SSLSession Hostname Verifier
 */
public final class RejectingHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The check short-circuits, so the platform verifier never sees an empty hostname.
        return !EmptyChecks.isEmpty(hostname) && PLATFORM_VERIFIER.verify(hostname, session);
    }
}
