/*
 * Adapts one delegate object to many listener, messenger, rendering, text-input and decryption
 * interfaces, with kind choosing the route where one method must serve several callers. Each
 * constructor stores its argument, or a value taken from it, in delegate and fixes a kind. Most
 * methods then cast delegate to the type they need and forward, so calling a method that does not
 * match the stored delegate throws ClassCastException. onSuccess and onFailure branch on kind, and
 * some kinds pass results one or two objects deep, through a wrapped TypedBridge, a StreamState's
 * callback or a BoundedQueue's listener. The editing methods share fields of one text-input
 * plugin: setTextInputClient sets a flag that the next setEditingState consumes.
 */
package app.bridge

import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Log
import android.util.SparseArray
import android.view.ViewGroup
import app.syvivia.SyviViaBridge
import autofill.AutofillInfo
import callbacks.BridgeCallback
import collector.SafeValueCollector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import config.Options
import device.DataReader
import errors.CallbackException
import font.FontApplier
import font.FontLoadCallback
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import lifecycle.ResumeListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import javax.crypto.Cipher
import listener.ResultListener
import org.bouncycastle.asn1.cms.EncryptedData
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cms.CMSException
import org.bouncycastle.cms.CMSTypedStream
import org.bouncycastle.jcajce.io.CipherInputStream
import org.bouncycastle.operator.InputDecryptor
import app.invoice.RucData
import model.OfflineData
import model.Payload
import model.Session
import reader.DataListener
import render.SurfaceAttachable
import render.SurfaceSlot
import scanner.CameraScanner
import status.FailureListener
import support.StreamState
import support.TransformBounds
import target.InputTarget
import textinput.EditState
import textinput.InputConfiguration
import threads.AppThreadFactory
import tlv.TlvNode
import us.onehive.kiosk.MainActivity
import vision.DetectionProcessor
import vision.DetectionResult

/**
 * kind is read only by onSuccess and onFailure, and value only by open and getInputStream; every
 * other method depends on delegate alone.
 */
class TypedBridge(@JvmField var delegate: Any?, @JvmField val kind: Int) : ResultListener, ResumeListener,
    com.google.android.material.button.a_2, FontApplier, DataListener, FailureListener, BridgeCallback,
    Flow<Any?>, SurfaceAttachable, DetectionProcessor, BinaryMessenger, EventChannel.StreamHandler, InputDecryptor {

    /**
     * Kind 3 holds a pool with no core threads and no upper bound: the SynchronousQueue hands each
     * task straight to a thread, a new thread is made when none is idle, and idle threads end
     * after 60 seconds.
     */
    constructor(threadFactory: AppThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        3
    )

    /**
     * Kind 9 keeps only the callback bridge; the session is not stored. Because 9 has no case of
     * its own, its results and errors reach the wrapped bridge through the else branches.
     */
    constructor(session: Session, callback: TypedBridge) : this(callback, 9)

    /**
     * Kind 10 keeps only the StreamState, which onListen, onCancel and onFailure use; the session
     * and options are not stored.
     */
    constructor(session: Session, options: Options, state: StreamState) : this(state, 10)

    /**
     * Mode 0 is Context.MODE_PRIVATE; putString writes to this "MyPrefs" file.
     */
    constructor(activity: MainActivity) : this(activity.getSharedPreferences("MyPrefs", 0), 21)

    constructor(group: ViewGroup) : this(group.overlay, 8)

    /**
     * Kind 19 holds the block that collect runs each time the flow is collected.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 19)

    /**
     * With no delegate, only methods that avoid delegate can be used, such as open on a kind-21
     * holder whose value has been set.
     */
    constructor(kind: Int) : this(null, kind)

    /**
     * Value holders of the PKCS#12 reader (signing2.RucXmlWriter): kind 5 holds the safe-bag
     * sequence of one auth-safe entry, kind 21 an EncryptedData that open decrypts. The flag is
     * not kept.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Kinds 5 and 21: the held value. Kind 22, a shrouded key's decryptor made by a type-1
     * CardMessage, holds its initialised Cipher here and its algorithm in delegate.
     */
    @JvmField
    var value: Any? = null

    /**
     * Kind 21: the content of the EncryptedData in value, decrypted by the decryptor the kind-4
     * bridge makes for its content-encryption algorithm. Any failure is a CMSException.
     */
    @Throws(CMSException::class)
    fun open(decryptorBuilder: SyviViaBridge): CMSTypedStream {
        try {
            // If value is not an EncryptedData, the cast fails inside the try and the caller gets
            // a CMSException instead.
            val contentInfo = (value as EncryptedData).encryptedContentInfo
            val decryptor = decryptorBuilder.createDecryptor(contentInfo.contentEncryptionAlgorithm)
            // The ciphertext is read from memory, and the returned stream decrypts it as it is
            // read, keeping its content type.
            val encrypted = ByteArrayInputStream(contentInfo.encryptedContent.octets)
            return CMSTypedStream(contentInfo.contentType, decryptor.getInputStream(encrypted))
        } catch (e: Exception) {
            // Every exception, including a ClassCastException or an error from createDecryptor, is
            // wrapped with its message and cause.
            throw CMSException("unable to create stream: " + e.message, e)
        }
    }

    /** Kind 22: the algorithm this decryptor was made for. */
    override fun getAlgorithmIdentifier(): AlgorithmIdentifier = delegate as AlgorithmIdentifier

    /** Kind 22: the input read through the held Cipher. */
    override fun getInputStream(input: InputStream): InputStream = CipherInputStream(input, value as Cipher)

    /**
     * Messenger calls pass unchanged to the BinaryMessenger in delegate.
     */
    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        (delegate as BinaryMessenger).send(channel, message, callback)
    }

    override fun b(): Int {
        // Reports the button's collapsed padding; l returns the same value.
        return (delegate as ExtendedFloatingActionButton).getCollapsedPadding()
    }

    /**
     * Sends with a null reply callback.
     */
    override fun send(channel: String, message: ByteBuffer?) {
        (delegate as BinaryMessenger).send(channel, message, null)
    }

    // Runs the stored block against a checked collector and always releases it afterwards.
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is bound to the caller's coroutine context, and the stored block emits
        // through this wrapper, not through the raw collector.
        val safeCollector = SafeValueCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            // In a finally block, so the release also runs when the block throws or is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Passes a null task queue, the same as the three-argument overload called with null.
     */
    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        (delegate as BinaryMessenger).setMessageHandler(channel, handler, null)
    }

    override fun e(): ViewGroup.LayoutParams {
        val button = delegate as ExtendedFloatingActionButton
        // Width and height both use the collapsed size, so the layout is square, matching getWidth
        // and getHeight.
        return ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize())
    }

    /**
     * detachSurface sets the same slot back to null.
     */
    override fun attachSurface(surface: io.flutter.embedding.engine.renderer.i_2) {
        (delegate as SurfaceSlot).surface = surface
    }

    override fun applyFont(typeface: Typeface) {
        val textHelper = delegate as com.google.android.material.internal.b_2
        // A pending font-load callback is marked cancelled first, so the typeface applied here
        // takes its place.
        val fontCallback: FontLoadCallback? = textHelper.v
        if (fontCallback != null) {
            fontCallback.cancelled = true
        }
        // Identity comparison: h() runs only when a different Typeface object is applied, so
        // passing the current one again changes nothing.
        if (textHelper.t !== typeface) {
            textHelper.t = typeface
            textHelper.h()
        }
    }

    override fun getHeight(): Int {
        return (delegate as ExtendedFloatingActionButton).getCollapsedSize()
    }

    override fun getWidth(): Int {
        return (delegate as ExtendedFloatingActionButton).getCollapsedSize()
    }

    override fun onErrorMessage(message: String) {
        // The delegate must be a bridge whose own delegate is a StreamState; the message is
        // wrapped as an Exception inside a CallbackException and delivered to that state's
        // callback.
        val outer = delegate as TypedBridge
        val failure = CallbackException(Exception(message))
        ((outer.delegate as StreamState).callback as TypedBridge).onError(failure)
    }

    override fun onData(bytes: ByteArray) {
        val reader = delegate as DataReader
        try {
            // Any exception from handling the bytes is printed and dropped, so the caller never
            // sees the failure.
            DataReader.handleData(reader, bytes)
            return
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    override fun onSuccess(value: Any?) {
        // Kinds without a case of their own, such as 9, go to the else branch.
        when (kind) {
            // On success kind 10 always throws here, while onFailure for kind 10 forwards the
            // error to the StreamState's callback.
            10 -> {
                // Values never have the expected type for this kind.
                throw ClassCastException()
            }
            12 -> {
                // The raw JSON is logged with the prefix "emitOffline|" and then parsed with Gson;
                // malformed JSON makes fromJson throw before the queue is called.
                val json = value as String
                Log.w("SDK", "emitOffline|$json")
                val data = com.google.gson.Gson().fromJson(json, OfflineData::class.java)
                (delegate as BoundedQueue).onSuccess(data)
                return
            }
            13 -> {
                val text = value as String
                ((delegate as BoundedQueue).listener as ResultListener).onSuccess(text)
                return
            }
            15 -> {
                val response = value as RucData
                (delegate as ResultListener).onSuccess(response)
                return
            }
            16 -> {
                val text = value as String
                (delegate as ResultListener).onSuccess(text)
                return
            }
            17 -> {
                val payload = value as Payload
                // The result goes two delegates deep, to the ResultListener behind the wrapped bridge.
                val outer = delegate as TypedBridge
                // Gson turns the Payload into a JSON string before it is forwarded.
                val json = com.google.gson.Gson().toJson(payload)
                (outer.delegate as ResultListener).onSuccess(json)
                return
            }
            else -> {
                // Here the value must be a Payload, and the wrapped bridge's onSuccess routes it
                // again by that bridge's own kind.
                val payload = value as Payload
                (delegate as TypedBridge).onSuccess(payload)
                return
            }
        }
    }

    override fun detachSurface() {
        (delegate as SurfaceSlot).surface = null
    }

    override fun l(): Int {
        return (delegate as ExtendedFloatingActionButton).getCollapsedPadding()
    }

    override fun makeBackgroundTaskQueue(options: BinaryMessenger.TaskQueueOptions): BinaryMessenger.TaskQueue {
        return (delegate as BinaryMessenger).makeBackgroundTaskQueue(options)
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        (delegate as StreamState).eventSink = sink
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?, taskQueue: BinaryMessenger.TaskQueue?) {
        (delegate as BinaryMessenger).setMessageHandler(channel, handler, taskQueue)
    }

    override fun onCancel(arguments: Any?) {
        (delegate as StreamState).eventSink = null
    }

    override fun onResume() {}

    override fun receiveDetections(detections: DetectionResult) {
        val scanner = delegate as CameraScanner
        val previewView = scanner.previewView
        // Detections are ignored while the scanner is not scanning or when the set of barcodes is
        // empty.
        if (scanner.scanning) {
            val barcodes = detections.items as SparseArray<*>
            if (barcodes.size() > 0) {
                // Barcode boxes are in camera-preview pixels; the scale factors map them to view
                // pixels. For a view 1080 wide and a preview 540 wide, scaleX is 2.0.
                val previewSize = scanner.getCamera().parameters.previewSize
                val scaleX = previewView.width.toFloat() / previewSize.width
                val scaleY = previewView.height.toFloat() / previewSize.height
                // The scan frame is centred using integer division: a view 1080 wide and a frame
                // 600 wide give left 240, so the frame spans 240 to 840.
                val left = (previewView.width - CameraScanner.frameWidth) / 2
                val top = (previewView.height - CameraScanner.frameHeight) / 2
                val frame = RectF(
                    left.toFloat(), top.toFloat(),
                    (left + CameraScanner.frameWidth).toFloat(), (top + CameraScanner.frameHeight).toFloat()
                )
                var index = 0
                while (index < barcodes.size()) {
                    val barcode = barcodes.valueAt(index) as Barcode
                    val box = RectF(
                        barcode.boundingBox.left * scaleX, barcode.boundingBox.top * scaleY,
                        barcode.boundingBox.right * scaleX, barcode.boundingBox.bottom * scaleY
                    )
                    if (RectF.intersects(frame, box)) {
                        val overlap = RectF()
                        overlap.setIntersect(frame, box)
                        val width = overlap.width()
                        val overlapArea = overlap.height() * width
                        val boxWidth = box.width()
                        // The share of the barcode's box that lies inside the frame. A 100 by 50
                        // box fully inside gives 5000 / 5000 * 100 = 100, while one half outside
                        // gives 50.
                        val percentage = overlapArea / (box.height() * boxWidth) * 100.0f
                        println("Overlap percentage: $percentage")
                        // Only a barcode wholly inside the frame is accepted; partial overlaps are
                        // printed and the loop moves on.
                        if (percentage >= 100.0f) {
                            // Returns after the first accepted barcode, so at most one post is
                            // made per detection batch.
                            scanner.uiHandler.post(androidx.core.content.res.a_2(10, this, barcode))
                            return
                        }
                    }
                    index++
                }
            }
        }
    }

    fun getPayloadBytes(): ByteArray? {
        // Finds the node with the one-byte tag 0x84 and returns its value bytes, or null when no
        // node has that tag.
        val entry: TlvNode? = (delegate as TlvNode).findByTag(byteArrayOf(0x84.toByte()))
        if (entry != null) {
            return entry.value
        }
        return null
    }

    override fun release() {}

    fun setTextInputClient(clientId: Int, configuration: InputConfiguration) {
        val plugin = delegate as io.flutter.plugin.editing.k_2
        plugin.d()
        plugin.f = configuration
        plugin.e = InputTarget(2, clientId)
        // The old h is passed the plugin before it is replaced, and the new one is passed it only
        // at the end, after the configuration and flags are set.
        plugin.h.e(plugin)
        val autofill: AutofillInfo? = configuration.autofill
        // The autofill edit state seeds the new h when the configuration has autofill; otherwise
        // it is given null.
        plugin.h = io.flutter.plugin.editing.f(if (autofill != null) autofill.editState as EditState else null, plugin.a)
        plugin.e(configuration)
        // Setting i makes the next setEditingState call restartInput.
        plugin.i = true
        if (plugin.e.type == 3) {
            plugin.p = false
        }
        // Drops the bounds of the earlier client; setEditableSizeAndTransform sets m again.
        plugin.m = null
        plugin.h.a(plugin)
    }

    fun setEditableSizeAndTransform(width: Double, height: Double, transform: DoubleArray) {
        val plugin = delegate as io.flutter.plugin.editing.k_2
        val minMax = DoubleArray(4)
        // transform is a 4x4 matrix in column-major order: entries 3 and 7 at zero and entry 15 at
        // one mean no perspective part.
        val isAffine = transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
        val translateX = transform[12]
        val scale = transform[15]
        // minMax holds minX, maxX, minY and maxY and starts at the transformed origin, translation
        // divided by the w term. bounds shares this array, and each inspect call is given one of
        // the other three corners.
        minMax[0] = translateX / scale
        minMax[1] = minMax[0]
        minMax[2] = transform[13] / scale
        minMax[3] = minMax[2]
        val bounds = TransformBounds()
        bounds.isAffine = isAffine
        bounds.matrix = transform
        bounds.minMax = minMax
        bounds.inspect(width, 0.0)
        bounds.inspect(width, height)
        bounds.inspect(0.0, height)
        val density = plugin.a.context.resources.displayMetrics.density
        val scaleFactor = density.toDouble()
        // Logical bounds are scaled by the screen density: left and top are truncated, right and
        // bottom rounded up, so at density 2.0 a span from 10.4 to 50.3 becomes 20 to 101.
        plugin.m = Rect(
            (minMax[0] * scaleFactor).toInt(), (minMax[2] * scaleFactor).toInt(),
            Math.ceil(minMax[1] * scaleFactor).toInt(), Math.ceil(minMax[3] * scaleFactor).toInt()
        )
    }

    fun setEditingState(state: EditState) {
        val plugin = delegate as io.flutter.plugin.editing.k_2
        val view = plugin.a
        // When a restart is not already pending, an old composing region that is not empty forces
        // one unless the new region has the same length and the same characters. Old "el" at 1 to
        // 3 and new "ll" at 2 to 4 differ, so i becomes true.
        if (!plugin.i) {
            val previous: EditState? = plugin.o
            if (previous != null) {
                val composingStart = previous.composingStart
                if (composingStart >= 0) {
                    val composingEnd = previous.composingEnd
                    if (composingEnd > composingStart) {
                        val length = composingEnd - composingStart
                        val newEnd = state.composingEnd
                        val newStart = state.composingStart
                        var changed = true
                        if (length == newEnd - newStart) {
                            var offset = 0
                            while (true) {
                                if (offset >= length) {
                                    changed = false
                                    break
                                }
                                if (previous.text[offset + composingStart] != state.text[offset + newStart]) {
                                    break
                                }
                                offset++
                            }
                        }
                        plugin.i = changed
                    }
                }
            }
        }
        // The new state becomes the baseline for the next comparison before it is applied.
        plugin.o = state
        plugin.h.f(state)
        if (plugin.i) {
            plugin.b.restartInput(view)
            // Cleared after the restart, so later calls restart only when the composing text
            // changes again or a new client is set.
            plugin.i = false
        }
    }

    override fun onFailure(error: Throwable) {
        // Routes errors like onSuccess routes values, kind for kind, but kind 10 does not throw
        // here.
        when (kind) {
            10 -> {
                ((delegate as StreamState).callback as TypedBridge).onError(error)
                return
            }
            12 -> {
                (delegate as BoundedQueue).onError(error)
                return
            }
            13 -> {
                ((delegate as BoundedQueue).listener as ResultListener).onError(error)
                return
            }
            15 -> {
                (delegate as ResultListener).onError(error)
                return
            }
            16 -> {
                (delegate as ResultListener).onError(error)
                return
            }
            17 -> {
                ((delegate as TypedBridge).delegate as ResultListener).onError(error)
                return
            }
            else -> {
                (delegate as TypedBridge).onError(error)
                return
            }
        }
    }

    fun putString(key: String, value: String) {
        val editor = (delegate as SharedPreferences).edit()
        editor.putString(key, value)
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no result reported.
        editor.apply()
    }

    override fun onPause() {}

    companion object {
        // Digits, '#' and '*'.
        @JvmStatic
        fun isDialChar(code: Int): Boolean {
            // Codes 48 to 57 are '0' to '9'; for example 43, '+', returns false.
            return 48 <= code && code <= 57 || code == 35 || code == 42
        }
    }
}
