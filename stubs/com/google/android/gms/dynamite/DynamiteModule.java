// Stand-in for Play services' DynamiteModule: only the loader holder class whose sClassLoader field the version
// query reads and sets by reflection.
package com.google.android.gms.dynamite;

public final class DynamiteModule {
    private DynamiteModule() {
    }

    public static final class DynamiteLoaderClassLoader {
        public static ClassLoader sClassLoader;
    }
}
