package com.pax.poslink.network;

import app.parse.h_2;

import com.pax.poslink.Log;
import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.poslink.util.LogStaticWrapper;

import app.tasks.b_2;

import i6.l_2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import util.a1_2;

import x7.o_2;
import x7.p_2;
import x7.q_2;
import x7.r;
import x7.s_2;
import x7.u_2;
import x7.x_2;

public class OkHttpsConnection implements IOkHttpConnection {
    protected final String ip;
    protected final int port;
    protected final int timeOut;
    protected LogStaticWrapper.ILog mLog;
    public int lastPackage;

    public final r clientBuilder;
    public s_2 client;

    public OkHttpsConnection(String ip, int port, int timeOut) {
        this(ip, port, timeOut, null);
    }

    public OkHttpsConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        this.mLog = log;

        clientBuilder = new r();
    }

    @Override
    public int initClient(int socketTimeout) {
        lastPackage = socketTimeout;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new NullX509TrustManager()}, new SecureRandom());
            clientBuilder.c_2.add(new DynamicConnectTimeout());
            clientBuilder.a(15, TimeUnit.SECONDS);// connect timeout
            clientBuilder.b(socketTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.s = new RejectingHostnameVerifier();
            clientBuilder.c(sslContext.getSocketFactory(), new NullX509TrustManager());
            client = new s_2(clientBuilder);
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
    public x_2 postSync(String requestBody) {
        if (client == null) {
            return null;
        }
        if (mLog != null) {
            mLog.v(Log.convert2Hex(requestBody, 0));
        } else {
            LogStaticWrapper.getLog().v(Log.convert2Hex(requestBody, 0));
        }

        q_2 json = a1_2.w();
        u_2 requestBodyJson = l_2.g(requestBody, json);
        b_2 builder = new b_2(8);
        builder.t("https://" + ip + ":" + port + "/RenvaNixJSON");
        builder.h("Connection", "keep-alive");
        builder.h("Content-Type", "application/json");
        builder.h("last-Package", "" + lastPackage);
        builder.k("POST", requestBodyJson);
        u4.b_2 request = new u4.b_2(builder);
        try {
            return new b8.q_2(client, request).b();
        } catch (Exception e) {
            // the call does not declare IOException, so only that type is handled here
            if (e instanceof IOException) {
                Log.exceptionLog(e);
                return null;
            }
            throw e;
        }
    }

    @Override
    public x_2 postSync(String requestBody, int timeout) {
        lastPackage = timeout;
        return postSync(requestBody);
    }

    public class DynamicConnectTimeout implements p_2 {

        // applies the timeout sent in the "last-Package" header to this request
        @Override
        public x_2 intercept(o_2 chain) throws IOException {
            h_2 realChain = (h_2) chain;
            u4.b_2 request = realChain.e_2;
            int timeout = 0;
            try{
                timeout = Integer.parseInt(((x7.l_2) request.d).a("last-Package"));
            } catch (NumberFormatException e){

            }
            if(timeout > 0) {
                return realChain.c(timeout).b(request);
            }else {
                return realChain.b(request);
            }
        }
    }
}
