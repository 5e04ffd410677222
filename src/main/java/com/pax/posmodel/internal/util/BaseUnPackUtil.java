/*
 * Helpers for turning a response string into a response object. doUnpack makes a fresh unpacker
 * through its no-argument constructor, tells it the protocol type and checks that the result is of
 * the requested class; every failure is printed and reported as null. unpackSinglePjResponse pulls
 * the properties object out of the first entry of a JSON response array.
 */
package com.pax.posmodel.internal.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.poslink.base.BaseResponse;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.renvanix.device.ProtocolType;

public class BaseUnPackUtil {

    public static <T extends BaseResponse> T doUnpack(String content, Class<T> clazz
            , ProtocolType protoType, Class<? extends BaseUnpacker> aClass) {

        try {
            // Needs an accessible no-argument constructor; if that fails, the catch below turns it
            // into null.
            BaseUnpacker baseUnpacker = aClass.newInstance();
            baseUnpacker.setProtoType(protoType);
            BaseResponse unpack = baseUnpacker.unpack(content);
            // A result of the wrong class throws here, is caught below, and so reaches the caller
            // as null too.
            if (clazz.isInstance(unpack)) {
                return (T) unpack;
            } else {
                throw new IllegalArgumentException("Error unpack annotation");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only null or length zero count as empty; "  " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Throws, uncaught, if "response" is missing, is not an array, is empty, or its first entry
     * has no object "properties". For example,
     * {"response":[{"command":"X","properties":{"a":"1"}}]} returns {"a":"1"}.
     */
    public static String unpackSinglePjResponse(String data) {
        // Members of the first element of the "response" array
        JsonObject members = ((JsonElement) ((JsonArray) JsonParser.parseString(data).getAsJsonObject()
                .get("response")).get(0)).getAsJsonObject();
        JsonObject properties = (JsonObject) members.get("properties");
        // Re-serialized by Gson's toString, so the returned text is compact JSON, not the original
        // spacing.
        return ((JsonObject) members.get("properties")).toString();
    }
}
