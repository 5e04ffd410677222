/*
 * Wraps a DeviceManager so callers can list readers, pick one and start a card transaction on it.
 * The expected order is scanDevices to fill parent's device list, selectDevice to choose one, then
 * startPayment. The three transaction flags are held in fields until startPayment copies them into
 * the reader settings, so configureTransaction must run first for its changes to count.
 * simulateTransaction only replays fixed status lines through eventLogger and never touches a
 * reader.
 */
package device.bridge2

import android.content.Context
import android.util.Log
import app.ble.DeviceManager
import app.bluetooth.RenvaNixHelper
import app.parcel.ParcelReader
import app.syvivia.CardReader
import app.syvivia.DeviceFinder
import app.syvivia.EntryMode
import app.syvivia.EventLogger
import app.syvivia.ReaderSettings
import kotlinx.coroutines.delay
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class ReaderSession {
    /**
     * Kept only so scanDevices can hand it to DeviceFinder.
     */
    private val context: Context
    @JvmField
    val parent: DeviceManager

    /**
     * These three flags are read only by startPayment, which copies them into the settings fields
     * enabled, active and verbose.
     */
    var quickChip: Boolean = true
    var emvOnly: Boolean = true
    var displayAmount: Boolean = false
    /**
     * While this is null, every status line in this class is skipped by the ?. calls, so
     * simulateTransaction then only waits out its delays.
     */
    var eventLogger: EventLogger? = null

    /**
     * Each session builds its own DeviceManager from the context.
     */
    constructor(context: Context) {
        this.context = context
        this.parent = DeviceManager(context)
    }

    /**
     * An out-of-range index leaves the selection as it was; for example, with 3 devices, index 3
     * or -1 changes nothing and returns the earlier choice, or null if none was made.
     */
    fun selectDevice(index: Int): DeviceInfo? {
        if (index >= 0 && index < parent.devices.size) {
            parent.selectedDevice = parent.devices[index]
        }
        return parent.selectedDevice?.toDeviceInfo()
    }

    /**
     * Lists the attached readers at once and the BLE ones after the scan window (TaskRunner hands
     * them to the parent and releases the latch); waits at most 5 s for that.
     */
    fun scanDevices(): List<DeviceInfo> {
        // Counted down once, when the BLE results have been handed over.
        val latch = CountDownLatch(1)
        // The list DeviceFinder returns right away goes to parent immediately; the object built
        // from this session and the latch is what receives the later BLE results.
        parent.setDiscoveredDevices(DeviceFinder.findDevices(context, androidx.window.embedding.f(this, latch)))
        // The boolean that tells whether the latch was released is not checked, so after at most 5
        // s the method returns whatever parent holds at that point.
        latch.await(5, TimeUnit.SECONDS)
        // Locks the device list while mapping it, and returns a new list of DeviceInfo values.
        return synchronized(parent.devices) { parent.devices.map { it.toDeviceInfo() } }
    }

    fun startPayment(amount: String) {
        // The failure is logged as TransactionError before error() throws IllegalStateException,
        // so the logger sees it as well.
        if (!parent.isDeviceConnected()) {
            eventLogger?.logStatus("TransactionError", "Reader not connected")
            error("No device connected")
        }

        // A connected manager with nothing selected also throws, but without a log line.
        val device = parent.selectedDevice ?: error("No device selected")

        val caps = device.connection
        // If connection or its cardTypes is null, all three flags become false.
        val supportsMsr = caps?.cardTypes?.contains(EntryMode.MSR) ?: false
        val supportsChip = caps?.cardTypes?.contains(EntryMode.Contact) ?: false
        val supportsNfc = caps?.cardTypes?.contains(EntryMode.Contactless) ?: false
        val cardTypeList =
            ParcelReader.buildCardTypeList(supportsMsr, supportsChip, supportsNfc, false)

        // Throws before any settings are built or listeners attached, so the reader is left
        // untouched.
        if (cardTypeList.isEmpty()) {
            error("No compatible payment methods reported by device")
        }

        // Builds a new settings object on every call; the amount string is stored in serialNumber
        // and the timeout is 45 s.
        val paymentConfig = ReaderSettings()
        paymentConfig.timeoutSeconds = 45
        paymentConfig.history = cardTypeList
        paymentConfig.serialNumber = amount
        paymentConfig.firmwareVersion = ""
        paymentConfig.enabled = quickChip
        paymentConfig.active = emvOnly
        paymentConfig.rawData = byteArrayOf(8, 64)
        paymentConfig.verbose = displayAmount

        eventLogger?.logStatus("Payment", "Starting transaction with amount=$amount")

        // When the list holds EntryMode.NFC, parent.state is set to 2 before the settings are
        // applied.
        if (cardTypeList.contains(EntryMode.NFC)) {
            parent.state = 2
        }
        // Removing parent before adding it keeps a second startPayment on the same reader from
        // leaving it registered twice.
        parent.selectedDevice?.let { reader ->
            reader.removeListener(parent)
            reader.addListener(parent)
            // Applied last, after parent is listening, so events raised by these settings reach
            // it.
            reader.applySettings(paymentConfig)
        }
    }

    /**
     * A null argument keeps the current value; for example (false, null, true) sets quickChip
     * false, keeps emvOnly and sets displayAmount true, and the log line shows the resulting
     * values.
     */
    fun configureTransaction(
        quickChip: Boolean?,
        emvOnly: Boolean?,
        displayAmount: Boolean?,
    ) {
        if (quickChip != null) {
            this.quickChip = quickChip
        }
        if (emvOnly != null) {
            this.emvOnly = emvOnly
        }
        if (displayAmount != null) {
            this.displayAmount = displayAmount
        }
        Log.i(
            TAG,
            "configureTransaction quickChip=${this.quickChip} " +
                "emvOnly=${this.emvOnly} displayAmount=${this.displayAmount}",
        )
    }

    // Replays a canned connect and card-read sequence through the event logger.
    suspend fun simulateTransaction(arguments: Map<String, Any>) {
        // Without a timeout the delays add up to 4700 ms: 1300 before the card prompt, 3000 for
        // the card, then four waits of 100.
        eventLogger?.logStatus("ConnectionState", "connecting")
        delay(500L)

        eventLogger?.logStatus("ConnectionState", "connected")
        eventLogger?.logStatus(
            "DeviceResponse",
            "AA0081048200D10182040000000084820035D10181072B06010401F6098501028925E223E121E11FE11DC41B020501020102000401010201020101050300000001050000010102",
        )
        delay(100L)

        eventLogger?.logStatus(
            "OperationStatus",
            "operation_done,D101,Operation Done,00000000 : All good / requested operation was successful.",
        )
        eventLogger?.logStatus("DeviceResponse", "AA00810482001001820401000000")
        delay(100L)

        eventLogger?.logStatus(
            "OperationStatus",
            "operation_started,1001,Operation Started,01000000 : All good / requested operation was successful.",
        )
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA008104830018038204020101008482001318038101008201018382000757454C434F4D45",
        )
        delay(100L)

        eventLogger?.logStatus("DisplayMessage", "WELCOME")
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA00810483001803820402010200848200251803810100820101838200195441502C20494E53455254206F722053574950452043415244",
        )
        delay(500L)

        eventLogger?.logStatus("DisplayMessage", "TAP, INSERT or SWIPE CARD")
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA008104830018038204020101008482002718038101008201018382001B434152442052454144204F4B202D202052454D4F56452043415244",
        )
        // The value must be an Int, since any other type makes the cast throw ClassCastException;
        // zero or a negative value falls through to the full sequence.
        if (arguments.containsKey("timeout")) {
            val timeout = arguments["timeout"] as Int
            if (timeout > 0) {
                // For example, timeout 2000 logs TIMEOUT about 3300 ms after the start, and
                // nothing after it is sent.
                delay(timeout.toLong())
                eventLogger?.logStatus("DisplayMessage", "TIMEOUT")
                return
            }
        }
        // This fixed wait takes the place of the card being presented.
        delay(3000L)

        eventLogger?.logStatus("DisplayMessage", "CARD READ OK -  REMOVE CARD")
        eventLogger?.logStatus("DeviceNotification", "AA00810483000101820420010400")
        delay(100L)

        // The text after the second comma repeats the hex of the DeviceNotification just before
        // it.
        eventLogger?.logStatus("TransactionStatus", "card_detected,Card Detected,AA00810483000101820420010400")
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA00810483000101820420080202848201B20101848201AC01A0F982019CDFDF540A9070020B5B0893000019DFDF550182DFDF250742354230383933FA82016670820162820220009F6E0420700000DFDF530100DFDF4D273B343430303636303030393030383932303D30303030303030303030303030303030303030303FDFDF520106F882011EDFDF5982010011C7CA0E8B530C2B39C8223D3F3EA21EC7AAADC9479AE162449AF7E0E34A87A9C2B008303701B0708698B22A83F32EEED920EE133AE0FD02FCDD3D11E534CE53BFFBB0B66F4949E3E5F392BE099DF28C0A9F24CF31EDA865512F3EC722C303FF9F59B65FF4C6847C2A0A66FAB42A854014752E3DFC9ED74BDD44F1095F00B0A6C6F951DD82E83D9A7360B25A5B7914B2EF79C53DED45E3ACB8BDA12D9BD2B2FF8046A76BCA3A1F98328A120E2A3F80A8279D2537DB99E72E7DB338BDE2EDE198AF61DD7DCAF35CE4FFDCB65429D4F4AFC54AF739F65D0E9D44A9A214757799635C6F293D4062DDAD3187432B910C33D432ACE023ACDF5B56F9D9ADB2023B12C7DFDF560A9070020B5B0893000019DFDF570180DFDF580107FF4082000F9F5A0511084008409F6E0420700000000000000000A5D05F46",
        )
        eventLogger?.logStatus(
            "AuthorizationRequest",
            "01A0F982019CDFDF540A9070020B5B0893000019DFDF550182DFDF250742354230383933FA82016670820162820220009F6E0420700000DFDF530100DFDF4D273B343430303636303030393030383932303D30303030303030303030303030303030303030303FDFDF520106F882011EDFDF5982010011C7CA0E8B530C2B39C8223D3F3EA21EC7AAADC9479AE162449AF7E0E34A87A9C2B008303701B0708698B22A83F32EEED920EE133AE0FD02FCDD3D11E534CE53BFFBB0B66F4949E3E5F392BE099DF28C0A9F24CF31EDA865512F3EC722C303FF9F59B65FF4C6847C2A0A66FAB42A854014752E3DFC9ED74BDD44F1095F00B0A6C6F951DD82E83D9A7360B25A5B7914B2EF79C53DED45E3ACB8BDA12D9BD2B2FF8046A76BCA3A1F98328A120E2A3F80A8279D2537DB99E72E7DB338BDE2EDE198AF61DD7DCAF35CE4FFDCB65429D4F4AFC54AF739F65D0E9D44A9A214757799635C6F293D4062DDAD3187432B910C33D432ACE023ACDF5B56F9D9ADB2023B12C7DFDF560A9070020B5B0893000019DFDF570180DFDF580107FF4082000F9F5A0511084008409F6E0420700000000000000000A5D05F46",
        )
        eventLogger?.logStatus("DeviceNotification", "AA00810483001803820402010000")
        delay(100L)

        // Sent with an empty message.
        eventLogger?.logStatus("ClearDisplay", "")
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA00810483000101820420080302848201BA0101848201B401ACF98201A8DFDF540A9070020B5B0893000019DFDF550182DFDF250742354230383933FA820172F082016EF182000ADFDF1A0101DFDF1B0100F88200F6DFDF598200D8A5F2C506C453410CCFC45B8AE36DAC80159E0D49CEC0C3CFC672B7F301565E3135C5D8BEBDE934AAF34155881378B08C90246BE1DC31BB764D4B984D6288EE407DC489A86880C5B05918C204EDA28F3119F5DDDDE0156E3A99630B24380FADA64A62E4438B130994D5C3A0D60E448E26E25AD7B3941B65B9F4846E764311C22F5FAC967612CD0B92D6981D7BC6A2CE3653078E517DB416B36986CB61A34D6BD65B5A5653A0440203AA44F7E76098A6DABB9AAEAEF2FD6CDC5FD0FB47C26E7B29EA203B0A4B60AA42557E676A26CF0176485A8B334667385CDFDF560A9070020B5B0893000019DFDF570180DFDF580105F78200629C01005F2A0208405F3401019F02060000000001009F03060000000000009F0607A00000000310109F34033F00009F390107DFDF400100DFDF4D273B343430303636303030393030383932303D30303030303030303030303030303030303030303FFF4082000F9F5A0511084008409F6E04207000000000E2E6CDB5",
        )
        eventLogger?.logStatus(
            "TransactionResult",
            "0208F9820204DFDF540A00000000000000000000DFDF550182DFDF250F423532304338433132313632314141FA8201DA708201D6DFDF5301005F2002202F5F30020201DFDF4D273B353431333030303034303030343131313D32353132323031303030303030303030303030303FDFDF520106DF810C0102F882018EDFDF5982017046B8ADBB26A630EBC8D267503860BDBFC9C731D56F02C8AFEB73B4C5E227F1134ACC18A776EC13C92DAB4AA2B9BB76B3F9988DFD49C48475D89F6DF1322316A43F4104A4FF2FB042BA67759A55469EEEA91F7642970D516C29D18662EA96CE994C1864C46C2642E4A6AEB59BBCA062C71D82193D222563FF531DC7D5730024A13091CA51A24A9CEDEB9A7AF5B6820E6985663E76F18F5DEB2D827337A31288DD4372CBCC22915A714B07338B88F925CAFD3B33790CB1782C5E69DD754ECEBDE57CE7A708122A9B22C2CCDFABFF14FC0B6D3656EFEEE5218300CFD5ECCE05F3A0B58E0D58D820E38B534AB0BB003AF2C6BC7A66F565EEECF1AEC746D439AC377AD2250E2C2ED3B744E9CBC35EF4B3E660BF5114EEF915BA2A1365812C347A781F386AA81E3D846BEC64CF05ACFDC64F4EF2F7AFB1CB35248B2E672B30F1746C38C8C8F2B9CD004BD68CFA383F1D479602C4AB6BBAA89A4B5A0B7FBC9FD75C05EA92A7D4696A2A9BC53E66077D2D5154EEDFDF560A9011880B520C8C000095DFDF570180DFDF58010200000000",
        )
        eventLogger?.logStatus("DeviceNotification", "AA00810483000105820420020700")
        // As with card_detected, the trailing hex repeats the notification just before it.
        eventLogger?.logStatus(
            "TransactionStatus",
            "quick_chip_deferred,Quick Chip Deferred,AA00810483000105820420020700",
        )
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA00810483001803820402010100848200151803810100820101838200095448414E4B20594F55",
        )
        delay(100L)

        eventLogger?.logStatus("DisplayMessage", "THANK YOU")
        // This is the same notification string as the one sent before the first WELCOME, so the
        // sequence ends where the card prompt began.
        eventLogger?.logStatus(
            "DeviceNotification",
            "AA008104830018038204020101008482001318038101008201018382000757454C434F4D45",
        )
        delay(100L)

        eventLogger?.logStatus("DisplayMessage", "WELCOME")
    }

    companion object {
        /**
         * Tag for the Log.i call in configureTransaction.
         */
        private const val TAG = "SyviViaLib"

        /**
         * Java sees this extension as a static getDeviceInfo(CardReader) on the class.
         */
        @JvmStatic
        @JvmName("getDeviceInfo")
        fun CardReader.toDeviceInfo(): DeviceInfo {
            val connection = deviceInfo
            // Falls back from the advertised name to the device info, then to the address
            var displayName = name?.trim() ?: ""
            // For example, a name of "  " trims to empty, so info.tertiary is tried; if that is
            // also blank, the connection's secondary value is used, and if that is null the name
            // becomes "".
            if (displayName.isEmpty()) {
                displayName = (info?.tertiary as String?)?.trim() ?: ""
                if (displayName.isEmpty()) {
                    displayName = connection?.secondary as String? ?: ""
                }
            }
            // The address is always connection.secondary, even when that same value was also used
            // as the name; the device type comes from primary, the connection type from tertiary,
            // and the state text from RenvaNixHelper.
            return DeviceInfo(
                displayName,
                connection.secondary as String?,
                connection.primary.toString(),
                connection.tertiary.toString(),
                RenvaNixHelper.connectionStateLabel(connectionState),
            )
        }

        /**
         * Returns a new map on every call, with "enabled" set to true and "data" holding the given
         * array.
         */
        fun buildPayloadMap(data: ByteArray): HashMap<String, Any> {
            return HashMap<String, Any>().apply {
                put("enabled", true)
                put("data", data)
            }
        }
    }
}
