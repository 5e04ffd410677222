// Stand-in for Play services' Preconditions/Objects helpers (obfuscated name kept by its caller): b = non-null
// check, d = null-safe equality.
package r0;

public final class y_2 {
    private y_2() {
    }

    public static <T> T b(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static boolean d(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
