package com.pax.poslink.network;

import x7.x_2;

public interface IOkHttpConnection {
    int initClient(int socketTimeout);

    x_2 postSync(String requestBody);
    x_2 postSync(String requestBody, int lastPackage);
}
