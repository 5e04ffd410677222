/*
 * Posts JSON bodies over plain HTTP with OkHttp to the RenvaNixJSON path at the configured host
 * and port. initClient must run first. It creates the builder and client, using the constructor
 * timeout for connecting and its own argument for reading; until it runs, postSync returns null.
 * Each post is logged as hex to the instance logger or to the shared one.
 */
package com.pax.poslink.network;

import com.pax.renvanix.Log;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpConnection implements IOkHttpConnection {
    protected final String ip;
    protected final int port;
    protected final int timeOut;
    protected LogStaticWrapper.ILog mLog;
    public OkHttpClient client;
    public OkHttpClient.Builder clientBuilder;

    public OkHttpConnection(String ip, int port, int timeOut) {
        this(ip, port, timeOut, null);
    }

    public OkHttpConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        this.mLog = log;
    }

    /**
     * Always returns 0; a later call replaces both the builder and the client.
     */
    @Override
    public int initClient(int socketTimeout) {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(socketTimeout, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
        return 0;
    }

    @Override
    public Response postSync(String requestBody) {
        if(client == null){
            return null;
        }
        if(mLog != null){
            mLog.v(Log.convert2Hex(requestBody, 0));
        }else{
            LogStaticWrapper.getLog().v(Log.convert2Hex(requestBody, 0));
        }

        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBodyJson = RequestBody.create(requestBody, json);
        Request.Builder builder = new Request.Builder();
        // Host and port are joined as given, so ip must be a bare host name or address.
        builder.url("http://" + ip + ":" + port + "/RenvaNixJSON");
        builder.header("Connection", "keep-alive");
        builder.header("Content-Type", "application/json");
        builder.method("POST", requestBodyJson);
        Request request = builder.build();
        // The caller receives the OkHttp Response and must close it. A null result means there was
        // no client or an I/O failure, which is logged.
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            Log.exceptionLog(e);
            return null;
        }
    }

    /**
     * Rebuilds the client with a new read timeout before posting, while the connect timeout stays
     * the constructor value. clientBuilder exists only after initClient, so that call must come
     * first.
     */
    @Override
    public Response postSync(String requestBody, int timeout) {
        clientBuilder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
        return postSync(requestBody);
    }
}
