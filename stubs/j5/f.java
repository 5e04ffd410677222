// Stand-in for the Flutter loader's table of manifest meta-data keys (obfuscated name kept by its caller): each
// constant's key is the name it is looked up under. The key strings are not in this repository; the stand-in uses
// the constant names.
package j5;

public enum f {
    a, b, c, d, f, g;

    public final String key = name();
}
