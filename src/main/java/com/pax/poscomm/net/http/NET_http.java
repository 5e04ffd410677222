/*
 * Adds a JSON-over-HTTP mode on top of the TCP connection. When isJson is set, write posts the
 * request data through OkHttp and keeps the response body in recvBuffer for the next read.
 * Otherwise each call falls through to NET_tcp. In JSON mode there is no socket, so disconnect and
 * reset do nothing and ready always reports true. connect must run before write in JSON mode
 * because connect builds okHttpClient.
 */
package com.pax.poscomm.net.http;

import androidx.annotation.Keep;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.net.tcp.NET_tcp;
import com.pax.poscomm.net.utils.NETUtils;
import com.pax.poscomm.utils.CommLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@Keep
public class NET_http extends NET_tcp {

    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder builder;
    public byte[] recvBuffer = null;

    public NET_http(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public int connect() {
    	// The connect and read timeouts both use timeOut, for example 15000 ms when the
    	// configuration left it at 0.
    	if (isJson) {
            CommLog.print("NET_okhttp.connect()");
            CommLog.d(getCommCfgStr(commCfg));
            builder = new OkHttpClient.Builder();
            builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
            okHttpClient = builder.build();
            return 0;
    	}
    	return super.connect();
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
                // -200 means no response is pending, for example when read is called before any
                // successful write or a second time after one.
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
        if(isJson) {
            return;
        }
        super.reset();
    }

    @Override
    public int write(CommRequest request) {
    	if (isJson) {
            CommLog.d("NET_okhttp.write() : " + request.getData());
    		RequestBody body = RequestBody.create(request.getData(), MediaType.parse("application/json; charset=utf-8"));
            String url = "http://" + ip + ":" + port +"/"+ path;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Connection", "keep-alive");
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.method("POST", body);
            Request req = requestBuilder.build();
            CommLog.d(req.toString());
    		try {
    			Response resp = okHttpClient.newCall(req).execute();
                recvBuffer = NETUtils.getBufferFromOkHttpResponse(resp);
    		} catch (IOException e) {
                CommLog.exceptionLog(e);
                // The IOException becomes a numeric result through NETUtils, with -150 passed as
                // the second argument. recvBuffer keeps whatever value it had before.
                return NETUtils.getFriendlyErrorCode(e, -150);
    		}
    		return 0;
    	}
    	
    	// Plain mode: the target URL is prepended to the request data
    	String data = request.getData();
    	
    	request.setData("http://" + ip + ":" + port + "?" + data);
    	return super.write(request);
    }

}
