/*
 * Contract for an HTTP client: initClient builds it, then postSync sends request bodies
 * synchronously.
 */
package com.pax.poslink.network;

import okhttp3.Response;

public interface IOkHttpConnection {
    int initClient(int socketTimeout);

    Response postSync(String requestBody);
    Response postSync(String requestBody, int lastPackage);
}
