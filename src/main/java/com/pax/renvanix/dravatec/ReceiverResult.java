/*
 * Mutable holder for a broadcast's mapped code and message, filled by DravaTecReceiver and passed
 * to ReceiverListener; message is null when the intent has no such extra.
 */
package com.pax.renvanix.dravatec;

public class ReceiverResult {
    public int code;

    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
