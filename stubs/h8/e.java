// Stand-in for OkHttp's platform holder (obfuscated name kept by its caller): a = the current platform, set by the
// host, null until then.
package h8;

public final class e {
    public static volatile Object a;

    private e() {
    }
}
