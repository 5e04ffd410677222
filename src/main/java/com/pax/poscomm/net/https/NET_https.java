/*
 * The HTTPS counterpart of NET_http, built on NET_ssl. In JSON mode, connect builds an OkHttp
 * client over a TLSv1.2 context that uses the platform's default X509 trust manager and hostname
 * verifier. write then posts JSON and stores the response body, and read hands that body out once.
 * Outside JSON mode each method defers to NET_ssl, and write puts an https URL in front of the
 * data. The DynamicConnectTimeout interceptor reads the timeout that write puts in a request
 * header and applies it as that call's connect timeout.
 */
package com.pax.poscomm.net.https;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.net.ssl.NET_ssl;
import com.pax.poscomm.net.utils.NETUtils;
import com.pax.poscomm.utils.CommLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Keep
public class NET_https extends NET_ssl {

    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder builder;
    public byte[] recvBuffer = null;

    public NET_https(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public int connect() {
        if (isJson) {
            CommLog.print("NET_okHttps.connect()");
            CommLog.d(getCommCfgStr(commCfg));
            try {
                this.builder = new OkHttpClient.Builder();
                // If building the context or the trust manager fails, the exception is caught
                // below and connect returns -1, leaving okHttpClient unset for write.
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                X509TrustManager trustManager = defaultTrustManager();
                TrustManager[] trustManagers = {trustManager};
                sslContext.init(null, trustManagers, new SecureRandom());
                // This local variable refers to the same builder object as the field.
                OkHttpClient.Builder builder = this.builder;
                // As an application interceptor it sees each request built by write, including the
                // last-Package header.
                builder.addInterceptor(new DynamicConnectTimeout());
                builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
                builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
                builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                okHttpClient = builder.build();
                return 0;
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                e.printStackTrace();
            }
            return -1;
        }
        return super.connect();
    }

    /**
     * Initialising with a null KeyStore makes the factory use the system default trust anchors.
     * The first X509TrustManager found is used. If there is none, NoSuchAlgorithmException is
     * thrown and connect turns it into -1.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    @Override
    public void disconnect() {
        if (isJson) {
            return;
        }
        super.disconnect();
    }

    @Override
    public int read(CommResponse response) {
        if (isJson) {
            if (recvBuffer == null) {
                // -200 means no response is pending, for example after a failed write or after the
                // body has already been read once.
                return -200;
            }
            response.setReadByBuffer(recvBuffer);
            // Clearing the buffer makes each response readable only once.
            recvBuffer = null;
            return response.getRecvBuffer().length;
        }
        return super.read(response);
    }

    @Override
    public boolean ready() {
        if (isJson) {
            return true;
        }
        return super.ready();
    }

    @Override
    public void reset() {
        if (isJson) {
            return;
        }
        super.reset();
    }

    @Override
    public int write(CommRequest request) {
        if (isJson) {
            CommLog.d("NET_okHttps.write() : " + request.getData());
            RequestBody body = RequestBody.create(request.getData(), MediaType.parse("application/json; charset=utf-8"));
            String url = "https://" + ip + ":" + port + "/" + path;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Connection", "keep-alive");
            requestBuilder.addHeader("Content-Type", "application/json");
            // Read back by DynamicConnectTimeout
            requestBuilder.addHeader("last-Package", timeOut + "");
            requestBuilder.method("POST", body);
            Request req = requestBuilder.build();
            CommLog.d(req.toString());
            try {
                Response resp = okHttpClient.newCall(req).execute();
                recvBuffer = NETUtils.getBufferFromOkHttpResponse(resp);
            } catch (IOException e) {
                CommLog.exceptionLog(e);
                // On failure recvBuffer keeps its previous value and the result comes from
                // NETUtils with -150 passed along.
                return NETUtils.getFriendlyErrorCode(e, -150);
            }
            return 0;
        }

        String data = request.getData();
        request.setData("https://" + ip + ":" + port + "?" + data);
        return super.write(request);
    }

    /**
     * Uses the "last-Package" header of a request as its connect timeout.
     */
    public static class DynamicConnectTimeout implements Interceptor {
        @Override
        public @NonNull Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Interceptor.Chain realChain = chain;
            Request request = realChain.request();
            String lastPackage = request.header("last-Package");
            // A missing header gives 0, so requests not built by write keep the client's connect
            // timeout. A non-numeric value throws NumberFormatException out of the call.
            int timeout = lastPackage != null ? Integer.parseInt(lastPackage) : 0;
            if (timeout > 0) {
                // withConnectTimeout affects only this call's chain, so the header "5000" gives a
                // connect timeout of 5 seconds.
                return realChain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS).proceed(request);
            }
            return realChain.proceed(request);
        }
    }
}
