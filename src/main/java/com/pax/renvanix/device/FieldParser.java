package com.pax.renvanix.device;

import com.pax.renvanix.internal.model.ExtDataName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads delimited fields out of a message and stores tagged values on response objects.
 */
public class FieldParser {

    /**
     * count fields of message starting at field index (0-based), joined by delim; "" when the
     * message has fewer fields. delim is a literal string ("\u001C", or "[1c]" in a hex log line).
     */
    public static String fieldPart(String message, String delim, int index, int count) {
        if (message == null || delim == null || delim.isEmpty() || index < 0 || count <= 0) {
            return "";
        }
        int start = 0;
        for (int i = 0; i < index; i++) {
            int pos = message.indexOf(delim, start);
            if (pos < 0) {
                return "";
            }
            start = pos + delim.length();
        }
        int end = start;
        for (int i = 0; i < count; i++) {
            int pos = message.indexOf(delim, end);
            if (pos < 0) {
                return message.substring(start);
            }
            end = pos + (i == count - 1 ? 0 : delim.length());
        }
        return message.substring(start, end);
    }

    /**
     * Number of delim-separated fields in message (1 for a message without delim, 0 when empty).
     */
    public static int fieldCount(String message, String delim) {
        if (message == null || message.isEmpty() || delim == null || delim.isEmpty()) {
            return 0;
        }
        int count = 1;
        for (int i = message.indexOf(delim); i >= 0; i = message.indexOf(delim, i + delim.length())) {
            count++;
        }
        return count;
    }

    /**
     * Sets the String field of target tagged with @ExtDataName(tag), or else named tag. Returns
     * false when target is null or has no such field.
     */
    public static boolean applyField(String tag, String value, Object target) {
        if (target == null || tag == null) {
            return false;
        }
        Field byName = null;
        for (Field f : target.getClass().getDeclaredFields()) {
            if (f.getType() != String.class || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            ExtDataName name = f.getAnnotation(ExtDataName.class);
            if (name != null && tag.equals(name.value())) {
                return set(f, target, value);
            }
            if (byName == null && f.getName().equals(tag)) {
                byName = f;
            }
        }
        return byName != null && set(byName, target, value);
    }

    private static boolean set(Field f, Object target, String value) {
        try {
            f.setAccessible(true);
            f.set(target, value);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
