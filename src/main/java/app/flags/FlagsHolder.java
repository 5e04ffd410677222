/*
 * Holds one process-wide instance, built in the static initializer, that owns an empty NodeList2
 * made with kind 0.
 */
package app.flags;

public final class FlagsHolder {

    public static final FlagsHolder INSTANCE;
    public final NodeList2 nodes = new NodeList2(0);

    static {
        FlagsHolder holder = new FlagsHolder();
        synchronized(FlagsHolder.class) {
            INSTANCE = holder;
        }
    }

}
