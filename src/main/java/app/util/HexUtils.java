package app.util;

/**
 * Joins the hex parts of a PPSCRA reader's card data.
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static String combine(String prefix, String part) {
        return prefix + part;
    }
}
