package com.pax.poslink;

import com.pax.poslink.network.IOkHttpConnection;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.renvanix.ProcessTransResult;

import java.io.IOException;

import okhttp3.Response;

/**
 * Request exchange over HTTP(S): the body of each request frame (without STX, ETX and LRC, which
 * HTTP does not need) is posted, and the response body is its reply (a bare body, or a frame
 * STX [flag FS] body ETX LRC).
 */
public class ProcessHttp extends ProcessBase {
    public final IOkHttpConnection connection;
    public final int timeOut;

    public ProcessHttp(IOkHttpConnection connection, int timeOut) {
        this.connection = connection;
        this.timeOut = timeOut;
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        clearResponses();
        connection.initClient(timeOut);
        for (int i = 0; i < requestsList.size(); i++) {
            if (cancelFlag != 0) {
                transResult.Msg = "TRANS CANCELLED";
                return transResult;
            }
            String request = stripFrame(requestsList.get(i));
            Response resp = i == requestsList.size() - 1
                    ? connection.postSync(request, timeOut)
                    : connection.postSync(request);
            if (resp == null) {
                transResult.Msg = "CONNECT ERROR";
                return transResult;
            }
            String received;
            try {
                if (!resp.isSuccessful()) {
                    transResult.Msg = "HTTP ERROR " + resp.code();
                    return transResult;
                }
                received = resp.body() == null ? "" : resp.body().string();
            } finally {
                resp.close();
            }
            addResponse(received);
            response = stripFrame(received);
            if (checkNeedAbort(response)) {
                break;
            }
        }
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;
    }

    /**
     * The body of a frame without STX, status flag, ETX and LRC; other text as it is.
     */
    public static String stripFrame(String received) {
        int etx = received.lastIndexOf(BaseRenvaNixCommon.CH_ETX);
        if (received.isEmpty() || received.charAt(0) != BaseRenvaNixCommon.CH_STX || etx < 0) {
            return received;
        }
        return stripFlag(received.substring(1, etx));
    }

    /**
     * The body without its leading status flag ("0" or "1" and FS); other text as it is.
     */
    public static String stripFlag(String body) {
        if (body.startsWith("0" + BaseRenvaNixCommon.S_FS) || body.startsWith("1" + BaseRenvaNixCommon.S_FS)) {
            body = body.substring(2);
        }
        return body;
    }

    @Override
    public void close() throws IOException {
    }
}
