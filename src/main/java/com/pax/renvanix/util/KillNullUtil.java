package com.pax.renvanix.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Replaces null String fields with "" so that packed fields never read "null". */
public final class KillNullUtil {

    private KillNullUtil() {
    }

    /** Sets every null, non-static, non-final String field declared by obj's class to "". */
    public static void killNull(Object obj) throws IllegalAccessException {
        if (obj == null) {
            return;
        }
        for (Field f : obj.getClass().getDeclaredFields()) {
            int mod = f.getModifiers();
            if (f.getType() != String.class || Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            f.setAccessible(true);
            if (f.get(obj) == null) {
                f.set(obj, "");
            }
        }
    }
}
