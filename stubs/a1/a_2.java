// Stand-in for Play services' API 29 class-loader helper (obfuscated name kept by its caller): b checks the API
// level, a builds a delegate-last loader for the module path.
package a1;

import android.os.Build;
import dalvik.system.DelegateLastClassLoader;

public final class a_2 {
    private a_2() {
    }

    public static void b() {
        if (Build.VERSION.SDK_INT < 29) {
            throw new IllegalStateException("Requires API 29");
        }
    }

    public static ClassLoader a(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }
}
