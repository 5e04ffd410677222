// Stand-in for Play services' module class loader before API 29 (obfuscated name kept by its caller): a path class
// loader over the module's files.
package a1;

import dalvik.system.PathClassLoader;

public class h_2 extends PathClassLoader {
    public h_2(String path, ClassLoader parent) {
        super(path, parent);
    }
}
