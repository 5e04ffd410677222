package com.pax.poslink.network;

import com.pax.poslink.Log;
import com.pax.poslink.util.LogStaticWrapper;

import app.tasks.b_2;

import i6.l_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import util.a1_2;

import x7.q_2;
import x7.r;
import x7.s_2;
import x7.u_2;
import x7.x_2;

public class OkHttpConnection implements IOkHttpConnection {
    protected final String ip;
    protected final int port;
    protected final int timeOut;
    protected LogStaticWrapper.ILog mLog;
    public s_2 client;
    public r clientBuilder;

    public OkHttpConnection(String ip, int port, int timeOut) {
        this(ip, port, timeOut, null);
    }

    public OkHttpConnection(String ip, int port, int timeOut, LogStaticWrapper.ILog log) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
        this.mLog = log;
    }

    @Override
    public int initClient(int socketTimeout) {
        clientBuilder = new r();
        clientBuilder.a(timeOut, TimeUnit.MILLISECONDS);
        clientBuilder.b(socketTimeout, TimeUnit.MILLISECONDS);
        client = new s_2(clientBuilder);
        return 0;
    }

    @Override
    public x_2 postSync(String requestBody) {
        if(client == null){
            return null;
        }
        if(mLog != null){
            mLog.v(Log.convert2Hex(requestBody, 0));
        }else{
            LogStaticWrapper.getLog().v(Log.convert2Hex(requestBody, 0));
        }

        q_2 json = a1_2.w();
        u_2 requestBodyJson = l_2.g(requestBody, json);
        b_2 builder = new b_2(8);
        builder.t("http://" + ip + ":" + port + "/RenvaNixJSON");
        builder.h("Connection", "keep-alive");
        builder.h("Content-Type", "application/json");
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
        clientBuilder.a(timeOut, TimeUnit.MILLISECONDS);
        clientBuilder.b(timeout, TimeUnit.MILLISECONDS);
        client = new s_2(clientBuilder);
        return postSync(requestBody);
    }
}
