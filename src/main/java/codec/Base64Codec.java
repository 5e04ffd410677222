package codec;

import android.content.Context;
import android.util.Base64;

import java.lang.ref.WeakReference;

/**
 * Base64 text of raw bytes (no line breaks), and the application context the e-invoice SDK works in: set once by the
 * SDK facade, read by its file helpers.
 */
public final class Base64Codec {
    public static volatile WeakReference<Context> contextRef;

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
