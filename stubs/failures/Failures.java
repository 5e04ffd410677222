// Stand-in for R8 outlines that throw: a branch the library never reaches, or a value it has no handler for.
package failures;

public final class Failures {
    public static void unreachable() {
        throw new IllegalStateException("unreachable");
    }

    /** The library has no handler for value: prefix followed by the value. */
    public static void fail(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }
}
