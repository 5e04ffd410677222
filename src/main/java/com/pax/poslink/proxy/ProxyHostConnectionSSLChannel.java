/*
 * Implements ProxyHostConnection over an SSL socket and chooses between two SSL contexts on each
 * connect. The constructor turns two embedded PEM certificates into trust managers for
 * certSslContext and builds defaultSslContext from the platform trust managers. connect uses
 * certSslContext when the URL contains any proxyHosts entry, records host and port for reconnect,
 * and replaces socketClient. send, resend and recv then work on that socket, with lastSentData
 * kept for resend. connectionState records whether disconnect has closed the current socket, and
 * every connect returns the same transResult object.
 */
package com.pax.poslink.proxy;

import com.pax.renvanix.ProcessTransResult;
import com.pax.poscomm.net.ssl.SSLSocketClient;
import com.pax.poslink.ssl.SSLUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ProxyHostConnectionSSLChannel implements ProxyHostConnection {
    /**
     * Matched as substrings of the connect URL, not as exact host names; any match selects
     * certSslContext instead of defaultSslContext.
     */
    public static final String[] proxyHosts = {"t.proxyhost.example", "192.168.6.18", "g1.proxyhost.example"};
    /**
     * Returned by recv when nothing arrives within the timeout, distinct from the -1 that recv
     * returns when a read throws.
     */
    public static final int TIMEOUT_ERROR = -2;
    /**
     * Null until the first connect; recv and send expect connect to have set it, and they act on
     * whichever socket the latest connect created.
     */
    public SSLSocketClient socketClient;
    /**
     * A single instance per channel that the constructor, connect and handleError all change, so a
     * result a caller already holds reflects later changes.
     */
    protected ProcessTransResult transResult = new ProcessTransResult();
    /**
     * Built by SSLUtil from the trust managers of both embedded certificates; it stays null if the
     * setup in the constructor throws before it is assigned.
     */
    public SSLContext certSslContext;
    /**
     * Used for every URL that matches no proxyHosts entry.
     */
    public SSLContext defaultSslContext;
    // 0 while the socket may be open, 1 once it has been closed
    public int connectionState = 0;
    /**
     * Recorded at the start of connect, even when that connect then fails, so reconnect retries
     * the same endpoint.
     */
    public String hostName;
    public int port;
    /**
     * Set by send before the write, so it holds the last data passed to send even if that write
     * failed; resend returns -1 while it is null.
     */
    public String lastSentData;


    /**
     * Encodes each PEM text with ISO-8859-1; the catch branch builds the same two certificates
     * with the platform default charset and is used only if that encoding name is rejected.
     */
    public ProxyHostConnectionSSLChannel() {
        List<InputStream> certs;
        try {
            certs = Arrays.asList(
                    new ByteArrayInputStream((
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\n" +
                                    "ov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\n" +
                                    "YJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\n" +
                                    "wx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\n" +
                                    "oxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\n" +
                                    "PTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\n" +
                                    "vs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n" +
                                    "2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\n" +
                                    "Rvo=\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes("ISO-8859-1")),
                    new ByteArrayInputStream((
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\n" +
                                    "JP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n" +
                                    "8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\n" +
                                    "sAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n" +
                                    "9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\n" +
                                    "pjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\n" +
                                    "T5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\n" +
                                    "l47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\n" +
                                    "h/M=\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes("ISO-8859-1"))
            );
        } catch (UnsupportedEncodingException e) {
            // The second list holds the same two certificates in the same order, so the trust
            // managers built below do not depend on which branch ran.
            e.printStackTrace();
            certs = Arrays.asList(
                    new ByteArrayInputStream((
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\n" +
                                    "ov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\n" +
                                    "YJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\n" +
                                    "wx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\n" +
                                    "oxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\n" +
                                    "PTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\n" +
                                    "vs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n" +
                                    "2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\n" +
                                    "Rvo=\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes()),
                    new ByteArrayInputStream((
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\n" +
                                    "JP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n" +
                                    "8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\n" +
                                    "sAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n" +
                                    "9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\n" +
                                    "pjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\n" +
                                    "T5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\n" +
                                    "l47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\n" +
                                    "h/M=\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes())

            );
        }

        // A failure here does not stop construction: transResult becomes ERROR with the SSL
        // connect message, the exception is logged, and any context not yet assigned stays null.
        try {
            defaultSslContext = SSLContext.getInstance("TLSv1.2");
            // Use the platform's default trust managers
            defaultSslContext.init(null, null, new SecureRandom());

            // Collects the trust managers from both certificates into one array, in certificate
            // order, so one SSL context trusts both.
            List<TrustManager> trustManagers = new ArrayList<>();
            for (InputStream cert : certs) {
                Collections.addAll(trustManagers, SSLUtil.getSpecificTrustManagersFromPem(cert));
            }

            certSslContext = SSLUtil.createSSLContextSpecificCertAndDefaultCert(trustManagers.toArray(new TrustManager[trustManagers.size()]));
        } catch (Exception e) {
            // Set before handleError because handleError logs transResult.Msg.
            transResult.Msg = "RENVANIX PROXY ERROR: SSL CONNECT ERROR";
            try {
                handleError(e);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Marks the shared result as ERROR, logs the message that callers set beforehand along with
     * the exception, then closes socketClient if one exists; an IOException from that close
     * reaches the caller.
     */
    public final void handleError(Exception e) throws IOException {
        transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        LogStaticWrapper.getLog().v(transResult.Msg);
        LogStaticWrapper.getLog().exceptionLog(e);

        if (socketClient != null)
            socketClient.close();
    }

    /**
     * Returns transResult with Code OK after the socket connects, or ERROR with a failure message;
     * exceptions are caught here rather than thrown, except an IOException raised by the close
     * inside handleError.
     */
    @Override
    public ProcessTransResult connect(String url, int port, int timeoutMS) throws IOException {
        // Save connection parameters for reconnect
        hostName = url;
        this.port = port;

        try {
            // Example: url "api.g1.proxyhost.example" contains the third entry, so isProxyHost
            // becomes true and certSslContext is used, while "other.example" matches no entry and
            // gets defaultSslContext.
            boolean isProxyHost = false;
            for (String host : proxyHosts) {
                if (url.contains(host)) {
                    isProxyHost = true;
                    break;
                }
            }

            // Close any socket left open by an earlier connect before replacing it.
            disconnect();
            // The disconnect call just before this has closed any earlier socket and set
            // connectionState to 1; the new client uses the context chosen by the URL match.
            socketClient = new SSLSocketClient(isProxyHost ? certSslContext : defaultSslContext);
            // Clamps the timeout to the range 3000 to 15000 ms: 500 or a negative value becomes
            // 3000, 8000 stays 8000, and 60000 becomes 15000.
            timeoutMS = Math.min(15000, Math.max(3 * 1000, timeoutMS));
            socketClient.connect(url, port, timeoutMS);
            LogStaticWrapper.getLog().v("url:" + url + "  port:" + port);

        } catch (UnknownHostException e) {
            // Reported for any host that cannot be resolved, not only for malformed IP addresses.
            transResult.Msg = "IP FORMAT ERROR";
            LogStaticWrapper.getLog().e("Unknown Host=" + url + ", port" + port);
            handleError(e);
            return transResult;
        } catch (IOException e) {
            transResult.Msg = "RENVANIX PROXY ERROR: SSL CONNECT ERROR";
            handleError(e);
            return transResult;
        } catch (Exception e) {
            transResult.Msg = "RENVANIX PROXY ERROR: SSL CONNECT ERROR";
            handleError(e);
            return transResult;
        }

        // Reached only when socketClient.connect returned normally; connectionState goes back to 0
        // so that a later disconnect closes this new socket.
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        connectionState = 0;

        return transResult;
    }

    /**
     * Returns 0 in every case and leaves connectionState at 1, so a second call skips the close; a
     * failing close is only printed.
     */
    @Override
    public int disconnect() {
        // Only close the socket if it has not been closed already
        if (connectionState == 0) {
            try {
                if (socketClient != null)
                    socketClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        connectionState = 1;

        return 0;
    }

    /**
     * Reports the network as available without probing it.
     */
    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    /**
     * Reuses hostName and port from the last connect call; before any connect they are null and 0,
     * and connect then returns ERROR.
     */
    @Override
    public ProcessTransResult reconnect(int timeoutMS) throws IOException {
        return connect(hostName, port, timeoutMS);
    }

    /**
     * Reads bytes one at a time until maxLength chars are buffered or no more are available. It
     * returns the buffer length once the buffer is non-empty, -1 on a read error, TIMEOUT_ERROR
     * when timeoutMS passes with nothing buffered, and 0 at once for maxLength 0. Content already
     * in the buffer counts toward maxLength and makes recv return after the first pass.
     */
    @Override
    public int recv(int maxLength, int timeoutMS, StringBuffer buffer) {

        if (maxLength == 0)
            return maxLength;

        long startTime = System.currentTimeMillis();
        // Polls without sleeping. With timeoutMS 1000 and no data, it keeps checking available()
        // until more than 1000 ms have passed, then returns -2. If 10 bytes arrive in the first
        // pass, it returns 10 at once without waiting for more.
        while (timeoutMS >= System.currentTimeMillis() - startTime) {
            try {
                while (socketClient.available() && buffer.length() < maxLength) {
                    // Decoding each single byte as ISO-8859-1 maps it to exactly one char, so
                    // buffer.length() equals the number of bytes read.
                    buffer.append(new String(socketClient.read(1), Charset.forName("iso-8859-1")));
                }
            } catch (Exception ex) {
                LogStaticWrapper.getLog().exceptionLog(ex);
                ex.printStackTrace();
                return -1;
            }
            if (buffer.length() != 0)
                return buffer.length();
        }

        return TIMEOUT_ERROR;

    }

    /**
     * Replays lastSentData through send, which stores the same data again; -1 means nothing has
     * been sent on this channel yet.
     */
    @Override
    public int resend(int timeout) {
        if (lastSentData == null)
            return -1;

        return send(lastSentData, timeout);
    }

    /**
     * Returns whatever socketClient.write reports for the ISO-8859-1 bytes of data, or -1 if
     * encoding or writing throws; an interrupt during the pause afterwards still returns the
     * write's result.
     */
    @Override
    public int send(String data, int timeout) {
        int bytesWritten = 0;

        // Stored before the write so that resend can retry data whose write has just failed.
        lastSentData = data;

        try {
            // ISO-8859-1 turns each char from 0 to 255 into one byte, matching the decoding in
            // recv; chars above 255 become the charset's replacement byte.
            bytesWritten = socketClient.write(data.getBytes("iso-8859-1"));
            // Short pause after writing
            try {
                final long sleepMills = 50;
                Thread.sleep(sleepMills);

            } catch (InterruptedException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                // Restores the interrupt flag for the caller; bytesWritten still reports the completed
                // write.
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            bytesWritten = -1;
        }
        return bytesWritten;
    }

}
