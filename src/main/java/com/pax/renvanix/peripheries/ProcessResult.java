package com.pax.renvanix.peripheries;

/** The outcome of a peripheral call: a six-digit code ("000000" is success) and a message. */
public class ProcessResult {

    public final String code;
    public final String message;

    public ProcessResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ProcessResult(String code) {
        this(code, "000000".equals(code) ? "OK" : "");
    }
}
