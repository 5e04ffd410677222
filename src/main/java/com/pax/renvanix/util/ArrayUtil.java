package com.pax.renvanix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Byte-list and collection helpers shared by the links and peripherals.
 */
public class ArrayUtil {

    public static void addByteArray(List<Byte> list, byte[] data) {
        if (data != null) {
            addByteArray(list, data, 0, data.length);
        }
    }

    public static void addByteArray(List<Byte> list, byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            list.add(data[i]);
        }
    }

    public static byte[] byteListToArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    /**
     * True when list holds every element of subList.
     */
    public static boolean listContainsSubList(List list, List subList) {
        return list.containsAll(subList);
    }

    /**
     * The keys whose value equals value, in the map's order.
     */
    public static List getKeyListFromValue(Map map, Object value) {
        List keys = new ArrayList();
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object v = entry.getValue();
            if (v == null ? value == null : v.equals(value)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
