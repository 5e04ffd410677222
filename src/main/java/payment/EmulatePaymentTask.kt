package payment

import app.syvivia.SyviViaBridge
import device.bridge2.ReaderSession
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The SyviVia channel's emulatePayment, run as a coroutine: the reader session simulates a transaction for the
 * amount with the given options (the amount goes in under "amount"). Its events reach Dart through the bridge's
 * event channel; a failure is logged as TransactionError.
 */
class EmulatePaymentTask(
    private val bridge: SyviViaBridge,
    private val amount: String,
    private val options: Map<*, *>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            @Suppress("UNCHECKED_CAST")
            val arguments = (options as Map<String, Any>) + ("amount" to amount)
            (bridge.secondary as ReaderSession).simulateTransaction(arguments)
        } catch (e: Exception) {
            bridge.logEvent("TransactionError", e.message ?: "emulatePayment error")
        }
    }
}
