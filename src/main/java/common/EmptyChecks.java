package common;

import com.google.gson.Gson;

/** Null-or-empty check for texts, and the shared Gson instance. */
public final class EmptyChecks {

    private static final Gson GSON = new Gson();

    private EmptyChecks() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static Gson getGson() {
        return GSON;
    }
}
