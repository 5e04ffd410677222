/*
 * Connects to a PPSCRA reader over TCP, optionally with TLS, on a thread of its own and feeds what
 * arrives to the GattDevice. connect() reports state 3 and starts that thread. run() parses the
 * address, opens and checks the socket, reports state 4 and reads until the stream ends, started
 * is cleared or an exception occurs. It then closes the socket, reports state 2 and runs listener.
 * sendData() writes on the caller's thread. disconnect() clears started and closes the socket,
 * which ends a blocked read.
 */
package app.ppscra;

import android.util.Log;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The PPSCRA reader's network link: a TCP socket to address "host:port", over TLS when tls is set
 * (trustAll accepts any server certificate). readTimeout is in seconds; a read loop hands what
 * arrives to the GattDevice. listener, when set, is told of a closed link.
 */
public final class PpscraSerialDevice extends PpscraConnection {
    public int readTimeout;
    public boolean secure;
    public boolean connected;
    public boolean reading;
    public int lastError;
    /**
     * run() reads into this buffer; if it is null, the first read throws and the link ends with
     * lastError 1.
     */
    public byte[] buffer;
    public boolean started;
    public Runnable listener;
    public boolean tls;
    public boolean trustAll;
    public Socket socket;

    @Override
    public void connect() {
        setState(3);
        this.started = true;
        new Thread(this, "PPSCRA Net").start();
    }

    @Override
    public void run() {
        Socket s = null;
        try {
            int colon = this.address.lastIndexOf(':');
            String host = this.address.substring(0, colon);
            int port = Integer.parseInt(this.address.substring(colon + 1));
            if (this.tls) {
                SSLSocketFactory factory;
                if (this.trustAll) {
                    SSLContext ssl = SSLContext.getInstance("TLSv1.2");
                    ssl.init(null, new TrustManager[]{new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }}, null);
                    factory = ssl.getSocketFactory();
                } else {
                    factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                }
                // The socket starts unconnected; for TLS, getSession() below completes the
                // handshake.
                s = factory.createSocket();
                this.secure = true;
            } else {
                s = new Socket();
            }
            s.connect(new InetSocketAddress(host, port), 15000);
            // readTimeout is in seconds, so 5 makes each read give up after 5000 ms and recheck
            // started. 0 makes a read wait with no limit.
            s.setSoTimeout(this.readTimeout * 1000);
            // The host name is checked only when certificates are checked too; a mismatch ends the
            // link like any other failure.
            if (this.tls && !this.trustAll
                    && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) s).getSession())) {
                throw new SSLPeerUnverifiedException("Host name mismatch: " + host);
            }
            this.socket = s;
            this.connected = true;
            setState(4);
            InputStream in = s.getInputStream();
            this.reading = true;
            int n;
            while (this.started) {
                try {
                    n = in.read(this.buffer);
                } catch (java.net.SocketTimeoutException timeout) {
                    // A read timeout is not an error: the loop goes back and tests started again.
                    continue;
                }
                // A negative count means the peer closed the stream.
                if (n < 0) {
                    break;
                }
                receive(Arrays.copyOf(this.buffer, n));
            }
        } catch (Exception e) {
            this.lastError = 1;
            Log.i("c", "PPSCRA Net: " + e.getMessage());
        }
        // Reached after a clean end and after a caught exception alike, so state 2 and the
        // listener follow both.
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
        this.reading = false;
        this.connected = false;
        setState(2);
        if (this.listener != null) {
            this.listener.run();
        }
    }

    @Override
    public boolean sendData(byte[] data) {
        try {
            this.socket.getOutputStream().write(data);
            return true;
        } catch (Exception e) {
            // Also reached when no socket exists yet, since the call on a null socket throws.
            this.lastError = 2;
            return false;
        }
    }

    @Override
    public void disconnect() {
        // The loop stops at its next check of started, and closing the socket makes a blocked read
        // throw. run() then reports state 2 itself; disconnect() reports no state of its own.
        this.started = false;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception ignored) {
        }
    }
}
