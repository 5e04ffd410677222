// Stand-in for a native-library locator's logger (obfuscated name kept by its caller): z logs a formatted message.
package c0;

import android.util.Log;

public class a_2 {
    public void z(String format, Object[] args) {
        Log.v("LibraryLoader", String.format(java.util.Locale.US, format, args));
    }
}
