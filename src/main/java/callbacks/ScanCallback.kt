package callbacks

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the suspended scanDevices with the readers found, or with the scan's failure. */
class ScanCallback(private val continuation: Continuation<Any?>) {
    fun onResult(devices: List<*>) = continuation.resume(devices)

    fun onFailure(error: Exception) = continuation.resumeWithException(error)
}
