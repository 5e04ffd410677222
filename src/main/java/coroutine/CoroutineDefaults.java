/*
 * Holds a fixed shared SyviViaBridge and a mutable static slot, initially null.
 */
package coroutine;

import app.syvivia.SyviViaBridge;

public abstract class CoroutineDefaults {
    public static final SyviViaBridge emptyState = new SyviViaBridge(null, null, null, 12);
    public static SyviViaBridge currentState = null;
}
