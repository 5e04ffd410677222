// Stand-in for Play services' outlined StringBuilder sizing: room for a fixed text plus the given value.
package com.google.android.gms.internal.clearcut;

public final class StringBuilderSizes {
    public static int capacity(int fixedLength, String value) {
        return fixedLength + String.valueOf(value).length();
    }
}
