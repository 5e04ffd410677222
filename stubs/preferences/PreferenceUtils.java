// Stand-in for the shared_preferences plugin's helpers: which keys a call may touch, and a stored value as
// Flutter receives it (a marked list decoded by the list encoder, a marked double parsed, a string set as a list).
package preferences;

import encoding.ListEncoder;
import java.util.ArrayList;
import java.util.Set;

public final class PreferenceUtils {
    private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    private static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

    private PreferenceUtils() {
    }

    public static boolean isAllowed(String key, Object value, Set<String> allowList) {
        return allowList == null || allowList.contains(key);
    }

    public static Object decodeValue(Object value, ListEncoder encoder) {
        if (value instanceof String) {
            String text = (String) value;
            if (text.startsWith(LIST_PREFIX)) {
                return text.startsWith(LIST_PREFIX + "!") ? text : encoder.decode(text.substring(LIST_PREFIX.length()));
            }
            if (text.startsWith(DOUBLE_PREFIX)) {
                return Double.valueOf(text.substring(DOUBLE_PREFIX.length()));
            }
            return text;
        }
        if (value instanceof Set) {
            return new ArrayList<>((Set<?>) value);
        }
        return value;
    }
}
