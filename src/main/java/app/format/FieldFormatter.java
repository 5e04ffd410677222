package app.format;

import util.ObfuscatedUtils;

/**
 * Formats a PPSCRA card data field: the prefix (none when null) and the bytes as hex.
 */
public final class FieldFormatter {
    private FieldFormatter() {
    }

    public static String format(String prefix, byte[] data) {
        return (prefix == null ? "" : prefix) + ObfuscatedUtils.bytesToHex(data);
    }
}
