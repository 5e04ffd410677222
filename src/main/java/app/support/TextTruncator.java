/*
 * Strings of 124 or more characters become their first 124 plus "...".
 */
package app.support;

public abstract class TextTruncator implements AutoCloseable {
    public static String truncate(String s) {
        if (s.length() < 124) {
            return s;
        }
        return s.substring(0, 124).concat("...");
    }
}
