// Stand-in for a library initialiser (obfuscated name kept by its caller, MultiTaskHandler kind 7): e() makes sure
// the shared state is initialised once; later calls do nothing.
package n0;

public final class f {
    private static volatile boolean initialised;

    private f() {
    }

    public static synchronized void e() {
        if (!initialised) {
            initialised = true;
        }
    }
}
