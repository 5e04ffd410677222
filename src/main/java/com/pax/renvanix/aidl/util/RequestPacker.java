/*
 * Serializes transaction results, input-area parameters and string lists into JSON object strings
 * for the AIDL calls. Each packer builds a fresh JSONObject and catches JSONException by printing
 * the stack trace, so a JSON failure yields a partial object string instead of an exception.
 * TransResult is the carrier whose getters packCodeValueJson reads.
 */
package com.pax.renvanix.aidl.util;

import com.pax.renvanix.fullIntegration.InputAccount;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPacker {

    /**
     * 将TransResult中的code和value以及value2打包为JSON字符串
     *
     * @param result 交易结果
     * @return 返回result的json字符串
     */
    public static String packCodeValueJson(TransResult<?> result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", result.getCode());
            // A null value is written as an empty string so the key is still present, because
            // JSONObject.put with a null value removes the key instead.
            json.put("value", result.getValue() == null ? "" : result.getValue());
            json.put("value2", result.getValue2() == null ? "" : result.getValue2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将AIDL接口入参InputAreaParams及sendState打包为JSON字符串
     *
     * @param inputAreaParams 入参
     * @param sendState       sendState
     * @return 返回InputAreaParams等参数组合的json字符串
     */
    public static String packInputAreaJson(InputAccount.InputAreaParams inputAreaParams, String sendState) {
        JSONObject json = new JSONObject();
        String leftImg = null;
        byte[] pixels = inputAreaParams.leftImg;
        // An absent image, or one over 100 KB (102400 bytes), is left out: leftImg stays null, and
        // put with null drops the key, so the receiver sees no "leftImg" field.
        if (pixels == null || pixels.length > 100 * 1024) {
            leftImg = null;
        } else {
            try {
                // ISO-8859-1 maps each byte 0–255 to exactly one char, so the raw bytes survive
                // inside a JSON string and can be restored by encoding back with the same charset.
                leftImg = new String(pixels, "iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("offsetX", inputAreaParams.offsetX);
            json.put("offsetY", inputAreaParams.offsetY);
            json.put("width", inputAreaParams.width);
            json.put("height", inputAreaParams.height);
            json.put("hint", inputAreaParams.hint);
            json.put("strokeColor", inputAreaParams.strokeColor);
            json.put("strokeWidth", inputAreaParams.strokeWidth);
            json.put("cornerRadius", inputAreaParams.cornerRadius);
            json.put("paddingLeft", inputAreaParams.paddingLeft);
            json.put("paddingRight", inputAreaParams.paddingRight);
            json.put("paddingTop", inputAreaParams.paddingTop);
            json.put("paddingBottom", inputAreaParams.paddingBottom);
            json.put("leftImg", leftImg);
            json.put("imgWidth", inputAreaParams.imgWidth);
            json.put("imgHeight", inputAreaParams.imgHeight);
            json.put("sendState", sendState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将字符串list打包为JSON字符串
     *
     * @param forwardResult 字符串list
     * @return 返回list的json字符串
     */
    public static String packList(List<String> forwardResult) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // A null element is added as JSON null; a null list throws NullPointerException here,
            // which the JSONException catch does not cover.
            for (String s : forwardResult) {
                array.put(s);
            }
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将AIDL接口输入参数封装为JSON字符串
     *
     * @param offsetX   offsetX
     * @param offsetY   offsetY
     * @param width     width
     * @param height    height
     * @param sendState sendState
     * @return json字符串
     */
    public static String packInputAreaJson(int offsetX, int offsetY, int width, int height, String sendState) {
        JSONObject json = new JSONObject();
        try {
            json.put("offsetX", offsetX);
            json.put("offsetY", offsetY);
            json.put("width", width);
            json.put("height", height);
            json.put("height", height);
            json.put("sendState", sendState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Result holder pairing an int status (ERROR or SUCC) with up to two values; value is fixed at
     * construction while value2 can be assigned later. Both are stored as Object and cast back to
     * T unchecked in the getters, so a mismatched T shows up as ClassCastException where the
     * caller uses the value.
     */
    public static class TransResult<T> {

        /**
         * function error
         */
        public static final int ERROR = -1;

        /**
         * function success
         */
        public static final int SUCC = 0;

        public final int code;

        public final Object value;

        /**
         * Left null by the two-argument constructor; packCodeValueJson writes null as "".
         */
        public Object value2; // The second return value

        public TransResult(int code, T value) {
            this.code = code;
            this.value = value;
        }

        public TransResult(int code, T value, T value2) {
            this.code = code;
            this.value = value;
            this.value2 = value2;
        }

        public int getCode() {
            return code;
        }

        public T getValue() {
            return (T) value;
        }

        public T getValue2() {
            return (T) value2;
        }
    }
}
