// Stand-in for Flutter's JSONMethodCodec (io.flutter.plugin.common): a method call is the JSON object
// {"method": name, "args": arguments}; a success envelope is [result], an error envelope [code, message, details].
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            return JSONMessageCodec.INSTANCE.encodeMessage(new JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object json = JSONMessageCodec.INSTANCE.decodeMessage(message);
        if (json instanceof JSONObject && ((JSONObject) json).opt("method") instanceof String) {
            return new MethodCall(((JSONObject) json).optString("method"), unwrap(((JSONObject) json).opt("args")));
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object json = JSONMessageCodec.INSTANCE.decodeMessage(envelope);
        if (json instanceof JSONArray && ((JSONArray) json).length() == 1) {
            return unwrap(((JSONArray) json).opt(0));
        }
        if (json instanceof JSONArray && ((JSONArray) json).length() == 3 && ((JSONArray) json).opt(0) instanceof String) {
            JSONArray error = (JSONArray) json;
            // An error message that is neither a string nor null fails here with
            // ClassCastException in this stub; Flutter's decodeEnvelope checks the message type
            // first and reports an invalid envelope.
            throw new FlutterException(error.optString(0), (String) unwrap(error.opt(1)), unwrap(error.opt(2)));
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }
}
