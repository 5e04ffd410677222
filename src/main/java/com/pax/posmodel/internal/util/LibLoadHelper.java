package com.pax.posmodel.internal.util;

public class LibLoadHelper {
    /**
     * Null means not yet checked. After the first call the result is cached and the class loader
     * is never asked again.
     */
    public static Boolean gsonLoaded;
    public static Boolean okHttpLoaded;

    public static boolean loadGsonLib() {
        if (gsonLoaded == null) {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            try {
                Class<?> aClass1 = classLoader.loadClass("com.google.gson.Gson");
                gsonLoaded = aClass1 != null;
            } catch (ClassNotFoundException e) {
                gsonLoaded = false;
            }
        }
        return gsonLoaded;
    }

    /**
     * True only if both okhttp3.OkHttp and okio.ByteString resolve through the context class
     * loader.
     */
    public static boolean loadOkHttpLib() {
        if (okHttpLoaded == null) {
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                Class<?> okHttpClient = classLoader.loadClass("okhttp3.OkHttp");
                if (okHttpClient != null) {
                    ClassLoader classLoader2 = Thread.currentThread().getContextClassLoader();
                    Class<?> aClass1 = classLoader2.loadClass("okio.ByteString");
                    okHttpLoaded = aClass1 != null;
                } else {
                    okHttpLoaded = false;
                }
            } catch (ClassNotFoundException e) {
                okHttpLoaded = false;
            }
        }
        return okHttpLoaded;
    }
}
