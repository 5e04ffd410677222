/*
 * Sealed result type for scans; its single Error case carries an optional message and the
 * exception behind it.
 */
package device.bridge2

internal sealed class ScanResult {
    internal data class Error(val message: String?, val cause: Exception) : ScanResult() {
        override fun hashCode(): Int = (-1657615590 + (message?.hashCode() ?: 0)) * 31 + cause.hashCode()

        override fun toString(): String = "Error(code=SCAN_ERROR, message=$message, cause=$cause)"
    }
}
