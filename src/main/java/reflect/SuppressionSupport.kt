package reflect

import java.lang.reflect.Method

object SuppressionSupport {
    /**
     * Null when Throwable has no public addSuppressed(Throwable), so callers must check before
     * invoking it.
     */
    @JvmField
    val addSuppressedMethod: Method? = run {
        val throwableMethods = Throwable::class.java.methods
        var addSuppressed: Method? = null
        for (method in throwableMethods) {
            if (method.name == "addSuppressed") {
                val parameterTypes = method.parameterTypes
                // Only the one-argument Throwable overload qualifies, and the first match ends the
                // search.
                if (parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java) {
                    addSuppressed = method
                    break
                }
            }
        }
        // getSuppressed is searched for as well, but the result is not kept
        for (method in throwableMethods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
        addSuppressed
    }
}
