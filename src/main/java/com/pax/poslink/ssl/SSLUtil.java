/*
 * Builds TLS trust from PEM certificates: getSpecificTrustManagersFromPem loads a stream's
 * certificates into an in-memory key store and returns that factory's managers.
 * createSSLContextSpecificCertAndDefaultCert then joins those managers with the platform defaults
 * behind one X509TrustManager. The joined manager tries each manager in turn, given ones first,
 * and accepts a chain as soon as any one of them does.
 */
package com.pax.poslink.ssl;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS contexts that trust given CA certificates as well as the platform's.
 */
public class SSLUtil {

    /**
     * Trust managers for the certificates of one PEM stream.
     */
    public static TrustManager[] getSpecificTrustManagersFromPem(InputStream pem) throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store; setCertificateEntry throws a
        // KeyStoreException on a store that was never loaded.
        keyStore.load(null, null);
        int i = 0;
        for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(pem)) {
            // Aliases ca0, ca1, ca2 and so on keep every certificate of the stream, since reusing
            // one alias would overwrite the earlier entry; an empty stream leaves the store empty.
            keyStore.setCertificateEntry("ca" + (i++), cert);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    /**
     * A TLSv1.2 context that accepts a server trusted by any of the given managers or by the
     * platform's default ones.
     */
    public static SSLContext createSSLContextSpecificCertAndDefaultCert(TrustManager[] specific) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory fall back to the platform's default trust store.
        tmf.init((KeyStore) null);
        final List<X509TrustManager> managers = new ArrayList<>();
        // The given managers come first, so they are tried before the defaults; only
        // X509TrustManager instances are kept.
        for (TrustManager[] group : new TrustManager[][]{specific, tmf.getTrustManagers()}) {
            for (TrustManager tm : group) {
                if (tm instanceof X509TrustManager) {
                    managers.add((X509TrustManager) tm);
                }
            }
        }
        X509TrustManager combined = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                check(chain, authType, false);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                check(chain, authType, true);
            }

            private void check(X509Certificate[] chain, String authType, boolean server) throws CertificateException {
                // Starts with a placeholder exception so that an empty manager list still fails;
                // each later rejection replaces it.
                CertificateException last = new CertificateException("no trust manager");
                for (X509TrustManager tm : managers) {
                    try {
                        if (server) {
                            tm.checkServerTrusted(chain, authType);
                        } else {
                            tm.checkClientTrusted(chain, authType);
                        }
                        // The first manager that accepts the chain ends the check.
                        return;
                    } catch (CertificateException e) {
                        last = e;
                    }
                }
                // Every manager refused the chain, and the last rejection is rethrown: if a given
                // manager and one default manager both refuse, the caller sees the default
                // manager's exception.
                throw last;
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Issuers of all managers are joined in the same order, with duplicates kept.
                List<X509Certificate> all = new ArrayList<>();
                for (X509TrustManager tm : managers) {
                    for (X509Certificate c : tm.getAcceptedIssuers()) {
                        all.add(c);
                    }
                }
                return all.toArray(new X509Certificate[0]);
            }
        };
        // Only the combined manager is installed, so every server chain passes through check with
        // server set to true.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, new TrustManager[]{combined}, new SecureRandom());
        return context;
    }
}
