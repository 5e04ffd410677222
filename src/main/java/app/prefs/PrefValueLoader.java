/*
 * Reads one typed value from SharedPreferences when called, with kind choosing the getter: 0 for
 * boolean, 1 for int, 2 for long, and any other number for String.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefValueLoader implements Callable {
    public final int kind;
    public final String key;
    public final Object defaultValue;
    public final SharedPreferences preferences;

    public PrefValueLoader(SharedPreferences preferences, String key, Object defaultValue, int kind) {
        this.kind = kind;
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // defaultValue must be the boxed type matching kind, or the cast throws
        // ClassCastException; a null default for kinds 0 to 2 fails when it is unboxed.
        switch (kind) {
            case 1:
                return preferences.getInt(key, ((Integer) defaultValue));
            case 2:
                return preferences.getLong(key, ((Long) defaultValue));
            default:
                return preferences.getString(key, ((String) defaultValue));
            case 0:
                return preferences.getBoolean(key, ((Boolean) defaultValue));
        }
    }
}
