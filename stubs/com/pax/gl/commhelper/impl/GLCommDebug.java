// Stand-in for the comm-helper library's debug switch (not available here); written from its callers.
package com.pax.gl.commhelper.impl;

public class GLCommDebug {
    public enum EDebugLevel {
        DEBUG_LEVEL_NONE,
        DEBUG_LEVEL_ALL
    }

    public static volatile EDebugLevel level = EDebugLevel.DEBUG_LEVEL_NONE;

    public static void setDebugLevel(EDebugLevel debugLevel) {
        level = debugLevel;
    }
}
