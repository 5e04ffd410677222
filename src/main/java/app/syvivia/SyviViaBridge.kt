/*
 * A single class that takes on one of several roles, chosen by the constructor through the kind
 * field, and keeps its state in three untyped slots: primary, secondary and tertiary. The roles
 * seen here include a Flutter host for a Bluetooth card reader (kind 11), an event-channel
 * descriptor (19) and its per-listen handler (18), and a key-event dispatcher (9). It can also
 * build a password-based decryptor (4), run a barcode detection loop (10), or back a
 * shared-preferences store kept in tertiary. Each method casts the slots to the types its role
 * expects, so it must only be called on an instance built by the matching constructor; otherwise
 * the cast throws ClassCastException.
 */
package app.syvivia

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.RemoteException
import android.text.Selection
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import androidx.datastore.preferences.core.Preferences
import androidx.preference.PreferenceManager
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import callback.ResultCallback
import callbacks.LogDispatch
import callbacks.ScanCallback
import certs.Session
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import com.google.android.gms.internal.vision.d3_2
import com.google.android.gms.internal.vision.t2_2
import com.google.android.gms.internal.vision.zzs
import com.google.android.gms.vision.barcode.Barcode
import common.Holder
import common.Provider
import common.Relay
import app.einvoice.Controller
import org.bouncycastle.crypto.PasswordConverter
import device.bridge2.DeviceInfo
import device.bridge2.ReaderSession
import device.bridge2.ReaderSession.Companion.toDeviceInfo
import devices.MacAddresses
import encoding.ListEncoder
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import failures.Failures
import org.bouncycastle.asn1.cryptopro.GOST28147Parameters
import app.support.PluginMethodHandler
import injection.Factory
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterJNI
import org.bouncycastle.jcajce.util.JcaJceHelper
import org.bouncycastle.jcajce.util.DefaultJcaJceHelper
import org.bouncycastle.jcajce.util.ProviderJcaJceHelper
import app.bridge.CardMessage
import response.ResponseWriter
import keyboard.EmbedderResponder
import keyboard.KeyResponder
import keyboard.ResponseCallback
import keyboard.ResponseTracker
import keyboard.ViewDelegate
import org.bouncycastle.jcajce.PBKDF1Key
import org.bouncycastle.jcajce.PKCS12KeyWithParameters
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import loader.EngineLoader
import logapi.EventLogger
import logevents.LogEvent
import loghelpers.LoggerHandle
import logmarkers.LogTag
import app.bluetooth.RenvaNixHelper
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.EventChannel
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers
import org.bouncycastle.asn1.misc.ScryptParams
import org.bouncycastle.operator.InputDecryptor
import org.bouncycastle.operator.SecretKeySizeProvider
import org.bouncycastle.operator.OperatorCreationException
import org.bouncycastle.asn1.pkcs.PBES2Parameters
import org.bouncycastle.asn1.pkcs.PBEParameter
import org.bouncycastle.asn1.pkcs.PBKDF2Params
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import preferences.AsyncPreferencesApi
import preferences.ListLookupResult
import preferences.ListLookupType
import preferences.PreferenceUtils
import preferences.PreferencesOptions
import preferences.ValueMapper
import app.ble.DeviceManager
import registry.Registry
import responders.Responder
import signin.SignInConfig
import org.bouncycastle.jcajce.spec.GOST28147ParameterSpec
import org.bouncycastle.jcajce.spec.PBKDF2KeySpec
import org.bouncycastle.jcajce.spec.ScryptKeySpec
import state.StateBox
import threads.PoolThreadFactory
import us.onehive.kiosk.MainActivity
import org.bouncycastle.util.Arrays
import io.flutter.embedding.engine.systemchannels.KeyboardChannel
import vision.DetectionResult
import vision.FrameMetadata
import vision.DetectionProcessor
import wrappers.ObjectWrapper
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.security.AlgorithmParameters
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

/**
 * The implemented interfaces cover all the roles at once. Which overrides do meaningful work
 * depends on the constructor used, since each one reads the slots as that role's types.
 */
class SyviViaBridge : ResultCallback, EventLogger, app.syvivia.EventLogger, BinaryMessenger.BinaryMessageHandler, AsyncPreferencesApi, Flow<Any?> {

    companion object {
        /**
         * Process-wide instance created lazily by getInstance; it stays null until the first call.
         */
        @JvmField
        var instance: SyviViaBridge? = null

        /**
         * A null DeviceInfo yields an empty map, never null, so callers can read keys without a
         * null check. Java sees this method as toResultMap.
         */
        @JvmStatic
        @JvmName("toResultMap")
        fun toDeviceMap(a: DeviceInfo?): Map<String, String?> =
            a?.let {
            mapOf(
                "name" to it.name,
                "address" to it.address,
                "deviceType" to it.deviceType,
                "connectionType" to it.connectionType,
                "connectionState" to it.connectionState,
            )
            } ?: emptyMap()

        @JvmStatic
        fun getInstance(): SyviViaBridge {
            // The check and assignment are not synchronized. The instance built here is kind 7,
            // with the engine loader in primary, the executor in secondary and the registry in
            // tertiary.
            if (instance == null) {
                val registry = Registry()
                val threadFactory = PoolThreadFactory()
                // The thread factory's counter starts at zero before the cached pool creates any
                // thread with it.
                threadFactory.count = 0
                val executor = Executors.newCachedThreadPool(threadFactory)
                val jni = FlutterJNI()
                val loader = EngineLoader()
                // The loader begins neither initialized nor started; it receives the JNI handle
                // and the executor before the bridge holds it.
                loader.initialized = false
                loader.started = false
                loader.jni = jni
                loader.executor = executor
                val injector = SyviViaBridge(7)
                injector.primary = loader
                injector.tertiary = registry
                injector.secondary = executor
                instance = injector
            }
            return instance!!
        }

        /**
         * Reuses the selected device when there is one; otherwise scans, picks the first result
         * and connects to it.
         */
        @JvmStatic
        suspend fun autoConnect(bridge: SyviViaBridge): DeviceInfo? {
            // This needs a bridge whose secondary is a ReaderSession, as set by the kind-11
            // constructor; any other bridge throws ClassCastException here.
            val manager = bridge.secondary as ReaderSession
            val selected = (manager.parent as DeviceManager).selectedDevice
            // A selected device means an earlier selection exists. In that case the scan below is
            // skipped entirely.
            val previous = if (selected == null) null else selected.toDeviceInfo()
            bridge.logEvent("AutoConnect", "Finish - there is a prev device = " + (if (previous == null) "FALSE" else "TRUE"))
            // Each delay suspends the coroutine without blocking a thread. A cancellation during
            // any of them ends autoConnect with CancellationException.
            delay(100L)
            // With a previous device, the result is always that device. connectDevice runs only
            // when the manager reports it is not connected.
            if (previous != null) {
                if (!(manager.parent as DeviceManager).isConnected()) {
                    bridge.logEvent("AutoConnect", "Starting - connect device")
                    delay(100L)
                    bridge.connectDevice()
                    bridge.logEvent("AutoConnect", "Finish - connected device")
                    delay(2000L)
                    return previous
                }
                return previous
            }
            bridge.logEvent("AutoConnect", "Starting - scan devices")
            // This suspends until ScanCallback resumes the continuation; the value it resumes with
            // is treated as a List.
            val devices = bridge.scanDevices() as List<*>
            bridge.logEvent("AutoConnect", "Finish - there are " + devices.size + " devices")
            delay(100L)
            // No devices found returns null, because previous is known to be null on this path.
            if (devices.isEmpty()) {
                return previous
            }
            bridge.logEvent("AutoConnect", "Starting - select device")
            delay(100L)
            // The first scan result is always the one picked. A null result means nothing was
            // selected, so no connection is attempted.
            val chosen = manager.selectDevice(0)
            bridge.logEvent("AutoConnect", "Finish - selected device. result:  " + (if (chosen == null) "FALSE" else "TRUE"))
            delay(100L)
            if (chosen == null) {
                return chosen
            }
            bridge.logEvent("AutoConnect", "Starting - connect device")
            delay(100L)
            // connectDevice logs its own failures and does not throw, so reaching this line does
            // not prove the device opened.
            bridge.connectDevice()
            bridge.logEvent("AutoConnect", "Finish - connected device")
            delay(2000L)
            return chosen
        }
    }

    // Role of this instance; each constructor sets its own value.
    @JvmField
    val kind: Int

    /**
     * Meaning depends on kind. For example, it holds the MainActivity for kind 11, the
     * KeyResponder array for kind 9, the lock object for kind 10 and, after createDecryptor, the
     * Cipher for kind 4.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Meaning depends on kind. For example, it holds the ReaderSession for kind 11, the channel
     * name for kind 19 and the Holder of helper and key-size provider for kind 4.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Meaning depends on kind. For example, it holds the Context used by getPreferences, the
     * password for kind 4, the active-sink reference for kind 18 and the redispatch set for kind
     * 9.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Kind 1. getIdentifier reads back the identifier from secondary and getLabel reads the key
     * from primary.
     */
    constructor(identifier: String, key: String, data: String) {
        kind = 1
        secondary = identifier
        primary = key
        tertiary = data
    }

    constructor(matcher: Matcher, content: CharSequence) {
        kind = 2
        primary = matcher
        tertiary = b7.g_2(this)
    }

    /**
     * Kind 3. onResult and onFailure use this layout: the session's payload is stored under the
     * name, and the relay receives the outcome.
     */
    constructor(session: Session, name: String, relay: Relay) {
        kind = 3
        tertiary = session
        secondary = name
        primary = relay
    }

    /**
     * Kind 4, used by createDecryptor. The holder's first value must be a JcaJceHelper and its
     * second a SecretKeySizeProvider.
     */
    constructor(builder: Holder, password: CharArray) {
        kind = 4
        secondary = builder
        tertiary = password
    }

    /**
     * Kind 4 from a type-7 CardMessage builder (the PKCS#12 reader's): a kind-17 ResponseWriter
     * helper stands for JCA lookups in the provider it holds, any other helper for the default
     * lookups; the builder's registry is the key-size provider.
     */
    constructor(builder: CardMessage, password: CharArray) : this(
        Holder(
            (builder.helper as? ResponseWriter)?.let { ProviderJcaJceHelper(it.target as java.security.Provider) } ?: DefaultJcaJceHelper(),
            builder.registry
        ),
        password
    )

    /**
     * Kind 6 forms a linked chain through primary. toString walks it from this node up to the node
     * whose parent is null.
     */
    constructor(parent: SyviViaBridge?, type: Class<*>) {
        kind = 6
        primary = parent
        tertiary = type
    }

    /**
     * Kind 9, the key-event dispatcher. tertiary starts as an empty set that tracks events
     * currently being redispatched by handleKeyEvent.
     */
    constructor(viewDelegate: ViewDelegate) {
        kind = 9
        tertiary = HashSet<KeyEvent>()
        secondary = viewDelegate
        // processKeyEvent offers each event to every responder in array order: the embedder
        // responder first, then the channel responder.
        primary = arrayOf<KeyResponder>(
            EmbedderResponder(viewDelegate.getBinaryMessenger()),
            Holder(
                Responder(
                    viewDelegate.getBinaryMessenger()
                )
            )
        )
        // The keyboard channel handler is registered last, so any call it makes sees the slots
        // already filled.
        KeyboardChannel(viewDelegate.getBinaryMessenger()).handler = this
    }

    /**
     * Kind 10. primary is a fresh lock object shared by onBarcodeDetected and release; tertiary,
     * the processor, starts null.
     */
    constructor(handle: t2_2) {
        kind = 10
        primary = Any()
        secondary = handle
    }

    /**
     * Kind 11, the plugin host. It owns a ReaderSession built on the activity's base context, and
     * requireNonNull fails fast when that context is missing.
     */
    constructor(binding: FlutterEngine, context: MainActivity) {
        kind = 11
        primary = context
        val controlManager = ReaderSession(Objects.requireNonNull(context.baseContext))
        secondary = controlManager
        val host: BinaryMessenger = binding.dartExecutor
        // Method calls on this channel are handled by PluginMethodHandler, which receives this
        // bridge.
        MethodChannel(host, "<syvivia>").setMethodCallHandler(PluginMethodHandler(this, 4))
        // Builds a kind-19 descriptor for the events channel. setStreamHandler then registers a
        // kind-18 handler that forwards listen and cancel calls to the Relay.
        SyviViaBridge(host, "<syvivia>/events").setStreamHandler(Relay(this, 29))
        // Reader-session logging and device-manager callbacks both come back to this bridge, for
        // example through logStatus.
        controlManager.eventLogger = this
        (controlManager.parent as DeviceManager).listener = this
    }

    /**
     * Note the argument order: primary, then tertiary, then secondary, then kind. It differs from
     * the field order.
     */
    constructor(primaryValue: Any?, tertiaryValue: Any?, secondaryValue: Any?, kind: Int) {
        this.kind = kind
        primary = primaryValue
        tertiary = tertiaryValue
        secondary = secondaryValue
    }

    constructor(session: Session) {
        kind = 20
        val responder = Responder(session, 19)
        // ensureReady runs before each Provider or Factory is created in this constructor.
        Registry.ensureReady()
        primary = Provider(responder)
        Registry.ensureReady()
        secondary = Factory(session, 15)
        tertiary = Provider(session, 14)
    }

    constructor(scopes: Set<*>?, label: String?, name: String?) {
        kind = 14
        // A null scope set becomes the empty set. primary ends up as an unmodifiable copy, so
        // later changes to the caller's set do not show through.
        val requiredScopes: Set<*> = if (scopes == null) Collections.EMPTY_SET else Collections.unmodifiableSet(scopes)
        val optionalSettings: Map<*, *> = Collections.EMPTY_MAP
        secondary = name
        tertiary = SignInConfig.DEFAULT
        val allScopes = HashSet<Any?>(requiredScopes)
        val iterator = optionalSettings.values.iterator()
        if (iterator.hasNext()) {
            iterator.next()!!.javaClass
            Failures.unreachable()
            throw NullPointerException()
        }
        primary = Collections.unmodifiableSet(allScopes)
    }

    /**
     * All three slots stay null. getInstance uses this form with kind 7 and then fills the slots
     * itself.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Kind 19 describes an event channel. onMessage of the kind-18 handler reads the messenger,
     * name and codec from here.
     */
    constructor(messenger: BinaryMessenger, name: String) {
        kind = 19
        val codec = StandardMethodCodec.INSTANCE
        primary = messenger
        secondary = name
        tertiary = codec
    }

    /**
     * Kind 16. Accessibility messages go to a Responder bound to this bridge, and the semantics
     * dispatch methods use the FlutterJNI in tertiary.
     */
    constructor(executor: BinaryMessenger, jni: FlutterJNI) {
        kind = 16
        val handler = Responder(this, 5)
        val channel = BasicMessageChannel<Any?>(executor, "flutter/accessibility", StandardMessageCodec.INSTANCE)
        primary = channel
        channel.setMessageHandler(handler)
        tertiary = jni
    }

    constructor() {
        kind = 17
        primary = ConcurrentLinkedQueue<Any?>()
    }

    /**
     * Kind 18. tertiary holds the sink of the current listener, or null when nothing listens;
     * channel is the kind-19 descriptor.
     */
    constructor(channel: SyviViaBridge, handler: EventChannel.StreamHandler) {
        kind = 18
        secondary = channel
        tertiary = AtomicReference<EventChannel.EventSink?>(null)
        primary = handler
    }

    /** Opens the currently selected reader device. */
    fun connectDevice() {
        // Requires the kind-11 layout. The first block only logs diagnostics; the connection
        // attempt starts at the try.
        val dc = (secondary as ReaderSession).parent as DeviceManager
        val device: CardReader? = dc.selectedDevice
        val state = device?.connectionState ?: 0
        // A missing device and a connection state of 0 both log as "no-device".
        val stateStr = if (device != null && state != 0) RenvaNixHelper.connectionStateLabel(state) else "no-device"
        val addr = device?.deviceInfo?.secondary as String? ?: "?"
        val hasControl = device?.status != null
        Log.i("SyviViaLib", "connectDevice: addr=$addr state=$stateStr hasDeviceControl=$hasControl")
        // Only a warning; execution continues and reaches the null-controller error further down.
        if (device != null && !hasControl) Log.e("SyviViaLib", "connectDevice: deviceControl is null \u2014 open() will not run")
        try {
            val deviceToConnect = dc.selectedDevice
            if (deviceToConnect == null) {
                Log.e("d", "connectDevice: no device selected")
                return
            }
            // Removing dc before adding it again keeps dc from being registered twice when
            // connectDevice is called repeatedly, as long as removeListener drops the earlier
            // registration.
            deviceToConnect.removeListener(dc)
            deviceToConnect.addListener(dc)
            val deviceControl: Controller? = dc.selectedDevice!!.status
            if (deviceControl != null) {
                val builder = StringBuilder("connectDevice: opening GATT for ")
                    .append(DeviceManager.label(deviceToConnect))
                    .append(" state=")
                // Numeric states map to labels, for example 5 to "Connected". Values outside 1 to
                // 6 print as "null".
                val st = when (deviceToConnect.connectionState) {
                    1 -> "Unknown"
                    2 -> "Disconnected"
                    3 -> "Connecting"
                    4 -> "Error"
                    5 -> "Connected"
                    6 -> "Disconnecting"
                    else -> "null"
                }
                Log.i("d", builder.append(st).toString())
                // openDevice is the only step that acts on the device. Every other path only logs.
                deviceControl.openDevice()
                return
            }
            Log.e("d", "connectDevice: deviceControl is null for " + DeviceManager.label(deviceToConnect))
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so callers such as autoConnect cannot tell that
            // the connection failed.
            Log.e("d", "connectDevice failed", e)
        }
    }

    /**
     * Needs a Context in tertiary. Each preference method calls this anew, and a named file opens
     * with MODE_PRIVATE.
     */
    fun getPreferences(options: PreferencesOptions): SharedPreferences {
        val fileName = options.fileName
        val context = tertiary as Context
        if (fileName == null) {
            return PreferenceManager.getDefaultSharedPreferences(context)
        }
        // A null file name selects the default shared preferences.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Forwards to the FlutterJNI held by the kind-16 layout.
     */
    fun dispatchSemanticsAction(virtualViewId: Int, action: io.flutter.view.f) {
        (tertiary as FlutterJNI).dispatchSemanticsAction(virtualViewId, action)
    }

    fun dispatchSemanticsActionWithArguments(virtualViewId: Int, action: io.flutter.view.f, arguments: Serializable) {
        (tertiary as FlutterJNI).dispatchSemanticsAction(virtualViewId, action, arguments)
    }

    /** Logs locally and forwards the entry to Flutter when an event sink is attached. */
    fun logEvent(tag: String, message: String) {
        // Non-letters are removed before the tag is compared. For example, "Authorization-Request"
        // becomes "AuthorizationRequest", so only the message length is logged, such as "len=42",
        // instead of its text.
        val pattern = Pattern.compile("[^A-Za-z]")
        val letters = pattern.matcher(tag).replaceAll("")
        Log.i("SyviVia", tag + ": " + (if (letters == "AuthorizationRequest") "len=" + message.length else message))
        // Without a sink in tertiary the entry stays in the local log and nothing goes to Flutter.
        if ((tertiary as EventChannel.EventSink?) == null) {
            return
        }
        (primary as MainActivity).runOnUiThread(LogDispatch(tag, this, message))
    }

    /** Reader events from the DeviceManager and the ReaderSession go out as log entries. */
    override fun logStatus(tag: String, message: String) = logEvent(tag, message)

    /**
     * Kind 4. Builds and initializes a decrypting Cipher, stores it in primary, and returns a
     * Relay that wraps this bridge and the identifier. Each call replaces the previous Cipher.
     */
    @Throws(OperatorCreationException::class)
    fun createDecryptor(encrypted: AlgorithmIdentifier): InputDecryptor {
        val charArray = tertiary as CharArray
        val builder = secondary as Holder
        val keySizeProvider = builder.second as SecretKeySizeProvider
        val algorithm = encrypted.algorithm
        val parameters = encrypted.parameters
        try {
            // Three families are accepted: PKCS#12 PBE identifiers, the two PBES1 identifiers, and
            // PBES2. Anything else throws OperatorCreationException. Mode 2 is Cipher.DECRYPT_MODE in
            // every branch.
            if (algorithm.on(PKCSObjectIdentifiers.pkcs_12PbeIds)) {
                // PKCS#12 PBE: the salt comes from the parameters' iv field, and the password and
                // salt go into a PKCS12KeyWithParameters.
                val params = PKCS12PBEParams.getInstance(parameters)
                val cipher = (builder.first as JcaJceHelper).createCipher(algorithm.getId())
                primary = cipher
                val salt = params.iv
                // BigInteger.toInt keeps only the low 32 bits, so an iteration count above
                // Int.MAX_VALUE becomes a different, possibly negative, number.
                val iterations = params.iterations.toInt()
                cipher.init(2, PKCS12KeyWithParameters(charArray, false, salt, iterations))
            } else if (algorithm != PKCSObjectIdentifiers.id_PBES2) {
                if (algorithm != PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC && algorithm != PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC) {
                    throw OperatorCreationException("unable to create InputDecryptor: algorithm $algorithm unknown.")
                }
                val params = PBEParameter.getInstance(parameters)
                val cipher = (builder.first as JcaJceHelper).createCipher(algorithm.getId())
                primary = cipher
                // PBES1 with DES: the password is turned into bytes with the ASCII converter
                // before PBKDF1 derives the key.
                val converter: PasswordConverter = PasswordConverter.ASCII
                val pkcs12Key = PBKDF1Key(charArray, converter)
                val salt = params.salt
                val iterations = params.iterationCount.toInt()
                cipher.init(2, pkcs12Key, PBEParameterSpec(salt, iterations))
            } else {
                val pbes2 = PBES2Parameters.getInstance(parameters)
                val scryptId = MiscObjectIdentifiers.id_scrypt
                val keyDerivation = pbes2.keyDerivationFunc
                val scheme = pbes2.encryptionScheme
                val key: SecretKey
                // PBES2 with scrypt. The key length comes from the key-size provider for the
                // encryption scheme, so an unknown scheme affects the derived key size.
                if (scryptId == keyDerivation.algorithm) {
                    val kdfParameters = keyDerivation.parameters
                    var scryptParams: ScryptParams? = null
                    if (kdfParameters is ScryptParams) {
                        scryptParams = kdfParameters
                    } else if (kdfParameters != null) {
                        scryptParams = ScryptParams.getInstance(kdfParameters)
                    }
                    val schemeId = AlgorithmIdentifier.getInstance(scheme)
                    val factory = (builder.first as JcaJceHelper).createSecretKeyFactory("SCRYPT")
                    // A missing KDF parameter block leaves scryptParams null. The resulting
                    // NullPointerException is rethrown by the catch below as
                    // OperatorCreationException.
                    val salt = Arrays.clone(scryptParams!!.salt)
                    val spec = ScryptKeySpec(
                        charArray, Arrays.clone(salt), scryptParams.costParameter.toInt(), scryptParams.blockSize.toInt(),
                        scryptParams.parallelizationParameter.toInt(), keySizeProvider.getKeySize(schemeId)
                    )
                    key = factory.generateSecret(spec)
                } else {
                    // PBES2 with any other KDF: the secret-key factory is looked up by the KDF's
                    // object identifier.
                    val factory = (builder.first as JcaJceHelper).createSecretKeyFactory(keyDerivation.algorithm.getId())
                    val kdfParameters = keyDerivation.parameters
                    var pbkdf2: PBKDF2Params? = null
                    if (kdfParameters is PBKDF2Params) {
                        pbkdf2 = kdfParameters
                    } else if (kdfParameters != null) {
                        pbkdf2 = PBKDF2Params.getInstance(kdfParameters)
                    }
                    val schemeId = AlgorithmIdentifier.getInstance(scheme)
                    val prf = pbkdf2!!.prf
                    val salt = pbkdf2.salt
                    val iterations = pbkdf2.iterationCount
                    // A PRF that is absent or the default leads to a plain PBEKeySpec, so the
                    // factory applies PBKDF2's default HMAC-SHA1. Any other PRF travels inside a
                    // PBKDF2KeySpec.
                    val spec: PBEKeySpec = if (prf != null && !pbkdf2.isDefaultPrf) {
                        PBKDF2KeySpec(charArray, Arrays.clone(salt), iterations.toInt(), keySizeProvider.getKeySize(schemeId), prf)
                    } else {
                        PBEKeySpec(charArray, Arrays.clone(salt), iterations.toInt(), keySizeProvider.getKeySize(schemeId))
                    }
                    key = factory.generateSecret(spec)
                }
                val helper = builder.first as JcaJceHelper
                val schemeAlgorithm = AlgorithmIdentifier.getInstance(scheme)
                // The cipher is created for the encryption scheme's own identifier, not for PBES2.
                primary = helper.createCipher(schemeAlgorithm.algorithm.getId())
                AlgorithmIdentifier.getInstance(scheme)
                val schemeParameters = schemeAlgorithm.parameters
                when {
                    // A bare octet string is used directly as the IV.
                    schemeParameters is ASN1OctetString -> {
                        val cipher = primary as Cipher
                        cipher.init(2, key, IvParameterSpec(ASN1OctetString.getInstance(schemeParameters).octets))
                    }
                    // Only a sequence of exactly two elements whose second is an ASN1Integer takes
                    // this branch. A two-element sequence ending in anything else falls through to
                    // the GOST branch.
                    schemeParameters is ASN1Sequence && AlgorithmIdentifier.getInstance(scheme).parameters.let { encoded ->
                        encoded is ASN1Sequence && ASN1Sequence.getInstance(encoded).let { it.size() == 2 && it.getObjectAt(1) is ASN1Integer }
                    } -> {
                        // The parameters are passed to the cipher in their DER encoding through
                        // AlgorithmParameters for the scheme's identifier.
                        val algorithmParameters = AlgorithmParameters.getInstance(schemeAlgorithm.algorithm.getId())
                        algorithmParameters.init(schemeParameters.getEncoded())
                        (primary as Cipher).init(2, key, algorithmParameters)
                    }
                    // Absent parameters initialize the cipher with the key alone.
                    schemeParameters == null -> {
                        (primary as Cipher).init(2, key)
                    }
                    else -> {
                        // The sequence must list the IV before the parameter-set identifier. A
                        // different order or fewer elements throws, which surfaces as
                        // OperatorCreationException.
                        val gostParameters = GOST28147Parameters.getInstance(schemeParameters)
                        val cipher = primary as Cipher
                        val spec = GOST28147ParameterSpec(gostParameters.encryptionParamSet, Arrays.clone(gostParameters.iv))
                        cipher.init(2, key, spec)
                    }
                }
            }
        } catch (e: Exception) {
            // Every failure, including bad parameters and provider errors, reaches callers only as
            // OperatorCreationException.
            throw OperatorCreationException("unable to create InputDecryptor: " + e.message, e)
        }
        return Relay(this, encrypted, 11)
    }

    /**
     * Each of these three accessors casts one slot; they only fit layouts that put a Date, or a
     * String, there.
     */
    fun getDate(): Date = tertiary as Date

    fun getIdentifier(): String = secondary as String

    fun getLabel(): String = primary as String

    /**
     * Kind 9. Returning false hands the event back to the framework; returning true means the
     * bridge has taken it.
     */
    fun processKeyEvent(event: KeyEvent): Boolean {
        val responders = primary as Array<KeyResponder>
        // An event found in the set is one that handleKeyEvent is redispatching. Removing it and
        // returning false lets it pass through instead of coming back to the responders again.
        val remove = (tertiary as HashSet<KeyEvent>).remove(event)
        if (remove) {
            return false
        }
        // With responders present, the method returns true at once; their answers arrive through
        // the ResponseTracker afterwards.
        if (responders.size > 0) {
            val tracker = ResponseTracker(this, event)
            for (responder in responders) {
                responder.handleEvent(event, ResponseCallback(tracker))
            }
            return true
        }
        // With no responders, the fallback handling runs right away.
        handleKeyEvent(event)
        return true
    }

    /**
     * The fallback for a key event that no responder handled. It tries the active text input
     * first, then redispatches the event to the root view.
     */
    fun handleKeyEvent(keyEvent: KeyEvent) {
        val pendingRedispatches: HashSet<KeyEvent> = tertiary as HashSet<KeyEvent>
        val view: ViewDelegate? = secondary as ViewDelegate?

        view ?: return

        val textInput = (view as FlutterView).W
        val acceptingText = textInput.b.isAcceptingText
        var handled = false
        if (acceptingText) {
            val connection = textInput.j
            if (connection != null) {
                if (connection is io.flutter.plugin.editing.c) {
                    val editable = connection.d
                    // Only ACTION_DOWN (0) events are acted on for this connection type; key-up
                    // events stay unhandled and are redispatched.
                    if (keyEvent.action == 0) {
                        // 21, 22, 19 and 20 are the DPAD left, right, up and down key codes. Shift
                        // state is passed along so selection can extend.
                        if (keyEvent.keyCode == 21) {
                            handled = connection.d(true, keyEvent.isShiftPressed)
                        } else if (keyEvent.keyCode == 22) {
                            handled = connection.d(false, keyEvent.isShiftPressed)
                        } else if (keyEvent.keyCode == 19) {
                            handled = connection.e(true, keyEvent.isShiftPressed)
                        } else if (keyEvent.keyCode == 20) {
                            handled = connection.e(false, keyEvent.isShiftPressed)
                        } else if ((keyEvent.keyCode == 66 || keyEvent.keyCode == 160)
                            && (connection.e.inputType and 0x20000) == 0
                        ) {
                            connection.performEditorAction(connection.e.imeOptions and 0xff)
                            handled = true
                        } else {
                            val selectionStart = Selection.getSelectionStart(editable)
                            val selectionEnd = Selection.getSelectionEnd(editable)
                            val unicodeChar = keyEvent.unicodeChar
                            // A negative selection means there is no cursor, and a unicodeChar of
                            // 0 means the key produces no character. Both leave the event
                            // unhandled.
                            if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                val min = Math.min(selectionStart, selectionEnd)
                                val max = Math.max(selectionStart, selectionEnd)
                                // The typed character replaces the selection. For example,
                                // selection 5..2 with 'x' deletes indices 2 to 4, inserts at 2 and
                                // puts the cursor at 3. The batch edit groups these updates.
                                connection.beginBatchEdit()
                                if (min != max) {
                                    editable.delete(min, max)
                                }
                                editable.insert(min, unicodeChar.toChar().toString())
                                val cursor = min + 1
                                connection.setSelection(cursor, cursor)
                                connection.endBatchEdit()
                                handled = true
                            }
                        }
                    }
                } else {
                    // Other connection types receive the raw key event and report whether they
                    // consumed it.
                    handled = connection.sendKeyEvent(keyEvent)
                }
            }
        }
        if (!handled) {
            // The event is marked before redispatch so that processKeyEvent recognizes it and lets
            // it through.
            pendingRedispatches.add(keyEvent)
            view.rootView.dispatchKeyEvent(keyEvent)

            // If the event is still in the set, processKeyEvent never saw it, meaning another view
            // consumed it on the way down.
            if (pendingRedispatches.remove(keyEvent)) {
                Log.w(
                    "KeyboardManager",
                    "A redispatched key event was consumed before reaching KeyboardManager"
                )
            }
        }
    }

    /**
     * Kind 10. Copies the frame metadata, runs the detector over the frame buffer, and hands the
     * results to the processor in tertiary.
     */
    fun onBarcodeDetected(record: Holder) {
        val metadata = record.first as FrameMetadata
        val frame = zzs()
        frame.a_4 = metadata.width
        frame.b = metadata.height
        frame.x = metadata.rotation
        frame.c = metadata.id
        frame.d = metadata.timestampMillis
        val frameData = record.second as ByteBuffer
        val barcodeDetector = secondary as t2_2
        Objects.requireNonNull(frameData)
        val detected: Array<Barcode> = if (barcodeDetector.c() != null) {
            try {
                val remote = ObjectWrapper(frameData)
                val nativeDetector: com.google.android.gms.internal.vision.b_2 = barcodeDetector.c() as d3_2
                Objects.requireNonNull(nativeDetector)
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(nativeDetector.c_2)
                parcel.writeStrongBinder(remote)
                // The 1 written before the frame is the usual parcel flag that a non-null
                // parcelable follows.
                parcel.writeInt(1)
                frame.writeToParcel(parcel, 0)
                val reply = nativeDetector.d(parcel, 1)
                val barcodes: Array<Barcode> = reply.createTypedArray(Barcode.CREATOR)!!
                reply.recycle()
                barcodes
            } catch (e: RemoteException) {
                Log.e("BarcodeNativeHandle", "Error calling native barcode detector", e)
                emptyArray()
            }
        } else {
            emptyArray()
        }
        // Results are keyed by the hash of the raw value. Barcodes with the same value, or with
        // colliding hashes, collapse to one entry: append replaces an existing key, so the last
        // one wins.
        val sparseArray = SparseArray<Barcode>(detected.size)
        for (barcode in detected) {
            sparseArray.append(barcode.rawValue.hashCode(), barcode)
        }
        (secondary as t2_2)
            .c()
        val detections = DetectionResult(sparseArray)
        // Shares the lock in primary with release. A detection arriving after release, or before a
        // processor is set, throws IllegalStateException.
        synchronized(primary!!) {
            val detector = (tertiary as DetectionProcessor?)
            if (detector == null) {
                throw IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.")
            }
            detector.receiveDetections(detections)
        }
    }

    /**
     * Appends a LogEvent carrying the logger from primary and the given arguments. The logging
     * overrides below differ only in the arguments they pass: none, one, or count plus argument.
     */
    fun enqueue(arguments: Array<Any?>?) {
        val event = LogEvent()
        System.currentTimeMillis()
        event.logger = primary as LoggerHandle
        event.arguments = arguments
        Thread.currentThread().name
        (tertiary as Queue<LogEvent>)
            .add(event)
    }

    /**
     * Releases the processor under the shared lock, so later detections fail fast. It then
     * finalizes the native handle under the handle's own lock, where a RemoteException is only
     * logged.
     */
    fun release() {
        synchronized(primary!!) {
            val processor = (tertiary as DetectionProcessor?)
            if (processor != null) {
                processor.release()
                tertiary = null
            }
        }
        val handle = secondary as t2_2
        synchronized(handle.b) {
            if (handle.g != null) {
                try {
                    handle.b()
                } catch (e: RemoteException) {
                    Log.e("BarcodeNativeHandle", "Could not finalize native handle", e)
                }
                return
            }
        }
    }

    /**
     * Needs the MainActivity in primary. Returns false when there is no adapter or the hidden
     * removeBond call does not return true. Returns true when there is nothing to unbond.
     * Reflection failures propagate to the caller.
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun removeBond(mac: String): Boolean {
        val adapter = (primary as MainActivity)
            .getSystemService(Context.BLUETOOTH_SERVICE)
            ?.let { (it as? BluetoothManager)?.adapter }
        if (adapter == null) {
            Log.w("SyviVia", "removeBond: no Bluetooth adapter"); return false
        }
        // When normalize returns null, the input is matched against bonded devices by name token
        // or by address. The first match supplies the MAC to use.
        val resolved = MacAddresses.normalize(mac) ?: run {
            val nameToken = MacAddresses.nameToken(mac)
            adapter.bondedDevices?.firstOrNull { d ->
                val name = d.name.orEmpty()
                (MacAddresses.matches(name, nameToken) || MacAddresses.matches(d.address, mac)).also { matched ->
                    if (matched) Log.i(
                        "SyviVia",
                        "resolveBondMac: $mac -> ${d.address} (name=$name)"
                    )
                }
            }?.address
        }
        if (resolved == null) {
            Log.i("SyviVia", "removeBond: $mac not bonded / no MAC resolved"); return true
        }
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid MAC.
        val device = adapter.getRemoteDevice(resolved)
        if (device.bondState == BluetoothDevice.BOND_NONE) {
            Log.i("SyviVia", "removeBond: $resolved not bonded, nothing to clear"); return true
        }
        // removeBond is not public API and is called by reflection; a result that is not a Boolean
        // counts as false.
        val removed = (device.javaClass.getMethod("removeBond").invoke(device) as? Boolean) ?: false
        val bondState = device.bondState
        RenvaNixHelper.logAppendInt(
            StringBuilder("removeBond: mac=").append(resolved).append(" removed=").append(removed).append(" bondState="),
            bondState,
            "SyviVia"
        )
        return removed
    }

    /**
     * Suspends until ScanCallback resumes the continuation. The scan itself runs on a new thread
     * so the caller's thread is not blocked.
     */
    suspend fun scanDevices(): Any? = suspendCancellableCoroutine<Any?> { continuation ->
        val manager = secondary as ReaderSession
        val callback = ScanCallback(continuation)
        Thread(androidx.core.content.res.a_2(11, manager, callback)).start()
    }

    /**
     * Kind 19. A null handler unregisters the channel; otherwise a new kind-18 handler with an
     * empty sink slot replaces any earlier one.
     */
    fun setStreamHandler(handler: EventChannel.StreamHandler?) {
        val name = secondary as String
        (primary as BinaryMessenger).setMessageHandler(name, if (handler == null) null else SyviViaBridge(this, handler))
    }

    override fun setString(key: String, value: String, options: PreferencesOptions) {
        // apply updates memory at once and writes to disk in the background. Every setter here
        // follows this pattern.
        getPreferences(options).edit().putString(key, value).apply()
    }

    override fun getString(key: String, options: PreferencesOptions): String? {
        val preferences = getPreferences(options)
        // The contains check separates an absent key, which returns null, from a stored value. A
        // non-String stored under the key makes getString throw ClassCastException.
        if (preferences.contains(key)) {
            return preferences.getString(key, "")
        }
        return null
    }

    override fun getBool(key: String, options: PreferencesOptions): Boolean? {
        val preferences = getPreferences(options)
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, true)
        }
        return null
    }

    /**
     * Collecting this Flow collects the one in primary through a wrapper built from the key in
     * tertiary and the mapper in secondary.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (primary as Flow<Any?>).collect(g7.p_2(collector, tertiary as Preferences.Key<*>, secondary as ValueMapper))
    }

    override fun getStringList(key: String, options: PreferencesOptions): ListLookupResult? {
        val preferences = getPreferences(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")!!
            // The "!" variant has to be checked first, because such strings also start with the
            // bare prefix. Only the JSON form returns the stored string itself.
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                return ListLookupResult(string, ListLookupType.JSON_ENCODED)
            }
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                // The platform-encoded form reports only its type, and
                // getPlatformEncodedStringList must be called to decode it.
                return ListLookupResult(null, ListLookupType.PLATFORM_ENCODED)
            }
            return ListLookupResult(null, ListLookupType.UNEXPECTED_STRING)
        }
        return null
    }

    override fun setDouble(key: String, value: Double, options: PreferencesOptions) {
        // Doubles are stored as strings: the prefix followed by the value's text, for example the
        // prefix plus "1.5". getDouble decodes them through PreferenceUtils.
        getPreferences(options).edit().putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + value).apply()
    }

    override fun error(message: String) {
        enqueue(null)
    }

    override fun logWithContext(message: String, tag: LogTag) {
        enqueue(null)
    }

    /**
     * Kind 18. Decodes a call with the kind-19 descriptor's codec and supports "listen" and
     * "cancel"; any other method gets a null reply.
     */
    override fun onMessage(buffer: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val activeSink = tertiary as AtomicReference<EventChannel.EventSink?>
        val handler = primary as EventChannel.StreamHandler
        val channel = secondary as SyviViaBridge
        val name = channel.secondary as String
        val codec = channel.tertiary as MethodCodec
        val call = codec.decodeMethodCall(buffer)
        val method = call.method
        if (method == "listen") {
            // The sink sends on the channel only while it is the active one.
            val messenger = channel.primary as BinaryMessenger
            val sink = object : EventChannel.EventSink {
                override fun success(event: Any?) {
                    // Once a newer listen or a cancel replaces the reference, an old sink's events
                    // are silently dropped.
                    if (activeSink.get() === this) messenger.send(name, codec.encodeSuccessEnvelope(event))
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                    if (activeSink.get() === this) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
                }

                override fun endOfStream() {
                    if (activeSink.get() === this) messenger.send(name, null)
                }
            }
            // A second listen without a cancel first cancels the current stream and then opens the
            // new one. Failures during that cancel are only logged.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    handler.onCancel(call.arguments)
                } catch (e: RuntimeException) {
                    Log.e("EventChannel#$name", "Failed to close existing event stream", e)
                }
            }
            try {
                handler.onListen(call.arguments, sink)
                reply.reply(codec.encodeSuccessEnvelope(null))
            } catch (e: RuntimeException) {
                // When onListen throws, the sink slot is cleared so the failed sink cannot send,
                // and the caller receives an error envelope.
                activeSink.set(null)
                Log.e("EventChannel#$name", "Failed to open event stream", e)
                reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
            }
        } else {
            if (method != "cancel") {
                reply.reply(null)
                return
            }
            // Cancelling when no stream is active returns an error envelope instead of calling
            // onCancel.
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel(call.arguments)
                    reply.reply(codec.encodeSuccessEnvelope(null))
                } catch (e: RuntimeException) {
                    Log.e("EventChannel#$name", "Failed to close event stream", e)
                    reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
                }
            } else {
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null))
            }
        }
    }

    override fun getName(): String = secondary as String

    override fun setBool(key: String, value: Boolean, options: PreferencesOptions) {
        getPreferences(options).edit().putBoolean(key, value).apply()
    }

    override fun logWithArgument(argument: Any?, message: String) {
        enqueue(arrayOf<Any?>(argument))
    }

    override fun onResult(result: Any?) {
        // Kind 3 saves the session payload under the stored name with the "licCrypt" label and
        // then forwards the text to the relay. Other kinds run the callback in primary.
        when (kind) {
            3 -> {
                val text = result as String
                val session = tertiary as Session
                val current = (session.holder as StateBox).value
                Registry.store(secondary as String, "licCrypt", session.payload as String)
                (primary as Relay).onResult(text)
                return
            }
            else -> {
                result as String
                try {
                    (primary as Function0<Any?>).invoke()
                } catch (e: Throwable) {
                    val activity = tertiary as MainActivity
                    val text = "HKA saveCertificate onReady crash: " + e.javaClass.simpleName + ": " + e.message
                    activity.logFe("f", text)
                    val onError = secondary as Function1<String, Any?>
                    val message = e.message
                    onError.invoke(message ?: "Error al continuar tras certificado")
                }
                return
            }
        }
    }

    override fun getDouble(key: String, options: PreferencesOptions): Double? {
        val preferences = getPreferences(options)
        if (preferences.contains(key)) {
            // The non-null assertion throws NullPointerException when the stored string cannot be
            // decoded.
            val value = PreferenceUtils.decodeValue(preferences.getString(key, ""), secondary as ListEncoder)!!
            return value as Double
        }
        return null
    }

    /**
     * Always true, so logging through this bridge is never switched off.
     */
    override fun isEnabled(): Boolean = true

    override fun setEncodedStringList(key: String, value: String, options: PreferencesOptions) {
        getPreferences(options).edit().putString(key, value).apply()
    }

    override fun getKeys(allowList: List<String>?, options: PreferencesOptions): List<String> {
        val all = getPreferences(options).all
        val filtered = LinkedHashMap<String, Any?>()
        for (entry in all.entries) {
            val key = entry.key
            // A null allowList is passed as null to isAllowed. The LinkedHashMap keeps the order
            // in which getAll iterated the keys.
            if (PreferenceUtils.isAllowed(key, entry.value, allowList?.toSet())) {
                filtered[entry.key] = entry.value
            }
        }
        return filtered.keys.toList()
    }

    override fun getAll(allowList: List<String>?, options: PreferencesOptions): Map<String, Any> {
        val all = getPreferences(options).all
        val filtered = HashMap<String, Any>()
        for (entry in all.entries) {
            if (PreferenceUtils.isAllowed(entry.key, entry.value, allowList?.toSet())) {
                val value = entry.value
                // Null values are skipped, and every other value is decoded, so prefixed strings
                // come back as their decoded type.
                if (value != null) {
                    val key = entry.key
                    val decoded = PreferenceUtils.decodeValue(value, secondary as ListEncoder)!!
                    filtered[key] = decoded
                }
            }
        }
        return filtered
    }

    override fun logWithArguments(message: String, count: Int?, argument: Any?) {
        enqueue(arrayOf<Any?>(count, argument))
    }

    override fun clear(allowList: List<String>?, options: PreferencesOptions) {
        val preferences = getPreferences(options)
        val editor = preferences.edit()
        val all = preferences.all
        val toRemove = ArrayList<String>()
        // Matching keys are gathered first and then removed through one editor, which is applied
        // once.
        for (key in all.keys) {
            if (PreferenceUtils.isAllowed(key, all[key], allowList?.toSet())) {
                toRemove.add(key)
            }
        }
        val iterator = toRemove.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            editor.remove(key)
        }
        editor.apply()
    }

    override fun getInt(key: String, options: PreferencesOptions): Long? {
        val preferences = getPreferences(options)
        if (preferences.contains(key)) {
            // setInt stores longs. A value stored as an Int makes getLong throw
            // ClassCastException, and it is then read as an Int and widened, for example 7 to 7L.
            val value: Long = try {
                preferences.getLong(key, 0L)
            } catch (e: ClassCastException) {
                preferences.getInt(key, 0).toLong()
            }
            return value
        }
        return null
    }

    @Throws(IOException::class)
    override fun setDeprecatedStringList(key: String, value: List<String>, options: PreferencesOptions) {
        // Lists are stored as the list prefix followed by the encoder's output; getStringList
        // reports this form as PLATFORM_ENCODED.
        val encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + (secondary as ListEncoder).encode(value)
        getPreferences(options).edit().putString(key, encoded).apply()
    }

    override fun getPlatformEncodedStringList(key: String, options: PreferencesOptions): ArrayList<String>? {
        val preferences = getPreferences(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")!!
            // Only the bare-prefix form is decoded here; the "!" JSON form and other strings
            // return null.
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")
                && !string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")
            ) {
                val list = PreferenceUtils.decodeValue(preferences.getString(key, ""), secondary as ListEncoder) as List<*>?
                if (list != null) {
                    val result = ArrayList<String>()
                    // Items that are not Strings are dropped, so a decoded ["a", 3] becomes ["a"].
                    for (item in list) {
                        if (item is String) {
                            result.add(item)
                        }
                    }
                    return result
                }
            }
        }
        return null
    }

    override fun toString(): String {
        when (kind) {
            // Kind 6. For example, a node holding String whose parent holds Object, with secondary
            // null, prints "[ClassStack (self-refs: 0) java.lang.String java.lang.Object]".
            6 -> {
                val stringBuilder = StringBuilder("[ClassStack (self-refs: ")
                val arrayList = secondary as ArrayList<*>?
                stringBuilder.append(if (arrayList == null) "0" else arrayList.size.toString())
                stringBuilder.append(')')
                var next: SyviViaBridge? = this
                while (next != null) {
                    stringBuilder.append(' ')
                    stringBuilder.append((next.tertiary as Class<*>).name)
                    next = next.primary as SyviViaBridge?
                }
                return stringBuilder.append(']').toString()
            }

            else ->
                return super.toString()
        }
    }

    override fun logMessage(message: String) {
        enqueue(null)
    }

    override fun onFailure(error: Throwable) {
        // Kind 3 forwards the error to the relay. Other kinds log it through the activity and pass
        // the message, or a fixed fallback text when it is null, to the callback in secondary.
        when (kind) {
            3 -> {
                (primary as Relay).onFailure(error)
                return
            }
            else -> {
                var message = error.message
                if (message == null) {
                    message = "Error al guardar certificado"
                }
                val activity = tertiary as MainActivity
                activity.logFe("e", "saveCertificate failed: " + message)
                (secondary as Function1<String, Any?>).invoke(message)
                return
            }
        }
    }

    override fun logFailure(message: String, exception: Exception) {
        enqueue(null)
    }

    override fun setInt(key: String, value: Long, options: PreferencesOptions) {
        // Integers are always written as longs, which is why getInt reads getLong first.
        getPreferences(options).edit().putLong(key, value).apply()
    }
}
