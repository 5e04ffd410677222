// Stand-in for Play services' DynamiteModule shared state (obfuscated name kept by its caller): b = whether modules
// load through the V2 loader (null until decided), e = the data directory of the remote loader, or null. This host
// has no Play services: no remote module provider answers, so remote queries fail and the local query finds none.
package a1;

import android.content.Context;

public final class g_2 {
    public static Boolean b;
    public static String e;
    private static ClassLoader loader;

    private g_2() {
    }

    public static void e(ClassLoader classLoader) throws b_2 {
        if (classLoader == null) {
            throw new b_2("No module loader");
        }
        loader = classLoader;
    }

    public static int f(Context context, String moduleName, boolean forceStaging) {
        return 0;
    }

    public static int h(Context context, String moduleName, boolean forceStaging) throws b_2 {
        throw new b_2("No Play services module provider for " + moduleName);
    }
}
