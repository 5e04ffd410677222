// Stand-in for the shared throw helpers that R8 gathered in Material Components' slider package (a_2): each method
// builds the exception its callers expect and always throws it (the callers write `throw null;` after the call).
package com.google.android.material.slider;

import java.io.IOException;

public abstract class a_2 {
    public static void A(String message) {
        throw new NullPointerException(message);
    }

    public static void B(String message) {
        throw new IllegalStateException(message);
    }

    public static void l(String prefix, String message, Throwable cause) {
        throw new signature.SigningException(prefix + message, cause);
    }

    public static void m(String format, Object[] args) {
        throw new IllegalArgumentException(String.format(format, args));
    }

    public static void n(CharSequence message) {
        throw new IllegalArgumentException(message.toString());
    }

    public static void p() {
        throw new IllegalArgumentException();
    }

    public static void q(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void s(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void u(String message) {
        throw new IllegalStateException(message);
    }

    public static void w(String message) {
        throw a_2.<RuntimeException>sneaky(new IOException(message));
    }

    public static void x(String value, String prefix) {
        throw a_2.<RuntimeException>sneaky(new IOException(prefix + value));
    }

    public static void z(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
