package devices;

import java.util.Locale;

/**
 * Bluetooth MAC address forms: AA:BB:CC:DD:EE:FF, with '-', '.', blanks or no separators, any case.
 */
public final class MacAddresses {
    private MacAddresses() {
    }

    /** The upper-case hex letters and digits of s, separators dropped. */
    public static String nameToken(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT).replaceAll("[^0-9A-Z]", "");
    }

    /** The colon form of s when it holds exactly 12 hex digits, else null. */
    public static String normalize(String s) {
        String hex = nameToken(s);
        if (hex.length() != 12 || !hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** True when value holds target's token, e.g. a name or address ending in the given digits. */
    public static boolean matches(String value, String target) {
        String token = nameToken(target);
        return value != null && !token.isEmpty() && nameToken(value).contains(token);
    }
}
