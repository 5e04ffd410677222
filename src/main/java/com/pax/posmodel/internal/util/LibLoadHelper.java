/*
 * Checks once whether the Gson library, and OkHttp together with Okio, can be loaded, and caches
 * each answer. A null field means not yet checked; after the first call the stored Boolean is
 * returned without loading again.
 */
package com.pax.posmodel.internal.util;

public class LibLoadHelper {
    /**
     * Tri-state: null means unchecked, true or false is the cached result of the first check.
     */
    public static Boolean gsonLoaded;
    public static Boolean okHttpLoaded;

    public static boolean loadGsonLib() {
        if (gsonLoaded == null) {
            // Uses the calling thread's context class loader, so the cached answer reflects
            // whichever thread made the first call.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            try {
                Class<?> gsonClass = classLoader.loadClass("com.google.gson.Gson");
                gsonLoaded = gsonClass != null;
            } catch (ClassNotFoundException e) {
                gsonLoaded = false;
            }
        }
        return gsonLoaded;
    }

    public static boolean loadOkHttpLib() {
        if (okHttpLoaded == null) {
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                Class<?> okHttpClass = classLoader.loadClass("okhttp3.OkHttp");
                if (okHttpClass != null) {
                    // OkHttp counts as loaded only if Okio's ByteString also loads; a missing Okio
                    // class lands in the catch and caches false.
                    Class<?> byteStringClass = classLoader.loadClass("okio.ByteString");
                    okHttpLoaded = byteStringClass != null;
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
