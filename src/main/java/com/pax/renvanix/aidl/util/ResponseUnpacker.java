package com.pax.renvanix.aidl.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the payloads that the payment service sends with a step event. */
public final class ResponseUnpacker {

    private ResponseUnpacker() {
    }

    /**
     * {code, message} of a step payload: its "value" (a JSON object or a JSON text) holds "code"
     * and "message" (or "data"). Anything missing or malformed reads as "".
     */
    public static String[] unpackValueJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            Object value = root.opt("value");
            JSONObject v = value instanceof JSONObject ? (JSONObject) value
                    : value instanceof String && !((String) value).isEmpty() ? new JSONObject((String) value) : root;
            String message = v.has("message") ? v.optString("message") : v.optString("data");
            return new String[]{v.optString("code"), message};
        } catch (JSONException | NullPointerException e) {
            return new String[]{"", ""};
        }
    }
}
