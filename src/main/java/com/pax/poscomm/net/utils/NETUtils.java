package com.pax.poscomm.net.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers for the HTTP links.
 */
public class NETUtils {

    /**
     * The response body's bytes (empty without a body); the response is closed.
     */
    public static byte[] getBufferFromOkHttpResponse(Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            return body == null ? new byte[0] : body.bytes();
        } finally {
            response.close();
        }
    }

    /**
     * -201 for a timeout, -3 for an unknown host, -1 when the connection was refused, otherwise
     * defaultCode.
     */
    public static int getFriendlyErrorCode(IOException e, int defaultCode) {
        if (e instanceof SocketTimeoutException) {
            return -201;
        }
        if (e instanceof UnknownHostException) {
            return -3;
        }
        if (e instanceof ConnectException) {
            return -1;
        }
        return defaultCode;
    }
}
