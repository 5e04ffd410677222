// Stand-in for a Material Components throw helper (slider package) that its callers use to fail with a message.
package com.google.android.material.slider;

public abstract class ErrorUtils {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
