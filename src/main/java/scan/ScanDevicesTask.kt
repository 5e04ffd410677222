package scan

import android.os.Handler
import android.os.Looper
import app.syvivia.SyviViaBridge
import device.bridge2.DeviceInfo
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The SyviVia channel's scanDevices (mode 0) and autoConnectDevice (mode 1), run as a coroutine: mode 0 replies with
 * the map of every device the scan found, mode 1 with the map of the device auto-connect chose (an empty map for
 * none). The reply is sent on the main thread; a failure is logged and replied as DeviceError.
 */
class ScanDevicesTask(
    private val bridge: SyviViaBridge,
    private val result: MethodChannel.Result,
    completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val main = Handler(Looper.getMainLooper())
        try {
            val reply: Any =
                if (mode == 0) {
                    (bridge.scanDevices() as List<*>).map { SyviViaBridge.toDeviceMap(it as DeviceInfo?) }
                } else {
                    SyviViaBridge.toDeviceMap(SyviViaBridge.autoConnect(bridge))
                }
            main.post { result.success(reply) }
        } catch (e: Exception) {
            val call = if (mode == 0) "scanDevices" else "autoConnectDevice"
            bridge.logEvent("DeviceError", e.message ?: "$call error")
            main.post { result.error("DeviceError", e.message, null) }
        }
    }
}
