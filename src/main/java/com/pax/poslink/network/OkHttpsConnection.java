/*
 * Posts JSON bodies over HTTPS with OkHttp to the RenvaNixJSON path and sends a per-request
 * connect timeout in a "last-Package" header. initClient sets up a TLSv1.2 context with
 * NullX509TrustManager and RejectingHostnameVerifier, a 15-second default connect timeout, the
 * given read timeout and the DynamicConnectTimeout interceptor, and it stores that timeout in
 * lastPackage. postSync puts lastPackage in the header, and the interceptor reads it back to
 * override the connect timeout for that call. The builder is created once in the constructor and
 * reused.
 */
package com.pax.poslink.network;

import com.pax.renvanix.Log;
import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.renvanix.network.RejectingHostnameVerifier;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpsConnection implements IOkHttpConnection {
    protected final String ip;
    protected final int port;
    protected final int timeOut;
    protected LogStaticWrapper.ILog mLog;
    /**
     * Millisecond value sent as the "last-Package" header on each post; it is set by initClient
     * and by the two-argument postSync.
     */
    public int lastPackage;

    public final OkHttpClient.Builder clientBuilder;
    public OkHttpClient client;

    public OkHttpsConnection(String ip, int port, int timeOut) {
        this(ip, port, timeOut, null);
    }

    public OkHttpsConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        this.mLog = log;

        clientBuilder = new OkHttpClient.Builder();
    }

    /**
     * Returns 0 on success or -1 when the TLS context can't be created; in that case client stays
     * null and postSync returns null.
     */
    @Override
    public int initClient(int socketTimeout) {
        lastPackage = socketTimeout;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new NullX509TrustManager()}, new SecureRandom());
            clientBuilder.addInterceptor(new DynamicConnectTimeout());
            // Default connect timeout, used whenever the interceptor finds no positive header
            // value.
            clientBuilder.connectTimeout(15, TimeUnit.SECONDS);// connect timeout
            clientBuilder.readTimeout(socketTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.hostnameVerifier(new RejectingHostnameVerifier());
            clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), new NullX509TrustManager());
            client = clientBuilder.build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return -1;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public Response postSync(String requestBody) {
        if (client == null) {
            return null;
        }
        if (mLog != null) {
            mLog.v(Log.convert2Hex(requestBody, 0));
        } else {
            LogStaticWrapper.getLog().v(Log.convert2Hex(requestBody, 0));
        }

        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBodyJson = RequestBody.create(requestBody, json);
        Request.Builder builder = new Request.Builder();
        builder.url("https://" + ip + ":" + port + "/RenvaNixJSON");
        builder.header("Connection", "keep-alive");
        builder.header("Content-Type", "application/json");
        // DynamicConnectTimeout reads this header back, and the header is also sent to the server
        // with the request.
        builder.header("last-Package", "" + lastPackage);
        builder.method("POST", requestBodyJson);
        Request request = builder.build();
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            Log.exceptionLog(e);
            return null;
        }
    }

    /**
     * Unlike the plain HTTP version, this keeps the client and read timeout from initClient. It
     * only changes the connect timeout sent in the header, for this post and later ones.
     */
    @Override
    public Response postSync(String requestBody, int timeout) {
        lastPackage = timeout;
        return postSync(requestBody);
    }

    /**
     * Added as an application interceptor, so it sees the request after postSync has set the
     * header.
     */
    public class DynamicConnectTimeout implements Interceptor {

        // applies the timeout sent in the "last-Package" header to this request
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Interceptor.Chain realChain = chain;
            Request request = realChain.request();
            int timeout = 0;
            try{
                // A missing header gives null, which Integer.parseInt rejects with
                // NumberFormatException, as it does any text that isn't a number; both cases leave
                // timeout at 0.
                timeout = Integer.parseInt(request.header("last-Package"));
            } catch (NumberFormatException e){

            }
            // Only a positive value replaces the connect timeout; a header of 30000 gives 30
            // seconds for this call, and otherwise the 15-second default applies.
            if(timeout > 0) {
                return realChain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS).proceed(request);
            }else {
                return realChain.proceed(request);
            }
        }
    }
}
