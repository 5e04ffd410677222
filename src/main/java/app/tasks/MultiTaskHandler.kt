/*
 * Acts as one general-purpose handler whose role is picked by the constructor that builds it, and
 * the constructor records that role in kind. The roles are: an XML serializer that writes
 * elements, attributes, namespaces and other nodes to a byte stream, optionally limited to a node
 * subset; an HTTP request builder; an annotation collector for type adapters; a circular-reveal
 * painter for a view; a transaction callback (kind 0); and a certificate-saving callback (kind 2).
 * The five generic fields host, peer, config, state and extra hold different types in each role.
 * Each method casts them to the types its own constructor stored, so calling a method that belongs
 * to another role fails with a cast error. For the serializer, the constructor must run
 * createWriter before setLineSeparator, and each writeStartTag must be paired with a writeEndTag
 * so the namespace contexts stay balanced.
 */
package app.tasks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.bridge.TypedBridge
import app.invoice.TransactionRecord
import app.license2.DeviceSdk
import app.syvivia.SyviViaBridge
import device.bridge.EmvDeviceBridge
import f0.n_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.lang.annotation.Retention
import java.lang.annotation.Target
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.io.BufferedWriter
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import listener.ResultListener
import nu.xom.Attribute
import nu.xom.Comment
import nu.xom.DocType
import nu.xom.Document
import nu.xom.Element
import nu.xom.Node
import nu.xom.Nodes
import nu.xom.ProcessingInstruction
import nu.xom.Text
import nu.xom.XMLException
import o7.f0_2
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.http.HttpMethod
import okio.ByteString
import okio.buffer
import okio.source
import org.xml.sax.helpers.NamespaceSupport
import t.q_2
import us.onehive.kiosk.MainActivity
import v.f
import z.o_2
import z.u_2

/**
 * MultiTaskHandler es una clase utilizada para gestionar multiples tareas; [kind] indica cual de ellas atiende
 * cada instancia y los campos genericos guardan su estado.
 */
class MultiTaskHandler : ResultListener {
    /**
     * Set once by every constructor. onSuccess and onFailure only tell kind 0 apart from
     * everything else, so any other kind that reaches them is treated as the kind-2 certificate
     * callback.
     */
    @JvmField
    val kind: Int

    /**
     * True only when host's d() reports ready and there is either no reveal state or one whose
     * radius is Float.MAX_VALUE, the value setRevealInfo stores once the circle covers the whole
     * view. For example, a state with radius 120f gives false even when d() is true.
     */
    val isReady: Boolean
        get() {
            val ready = (host as v1.e).d()
            val info = state as v1.d?
            return ready
                    && (info == null || info.c == Float.MAX_VALUE)
        }

    /**
     * The meaning depends on the role: a Handler for kind 0, a MainActivity for kind 2, the text
     * writer from createWriter for kind 4, the reveal widget for kind 6, the parsed URL after
     * setUrl, the value of d() for kind 9 when annotations are enabled, and an AtomicBoolean for
     * the plain kind constructor. Every cast of host must match the constructor that was used.
     */
    @JvmField
    var host: Any? = null
    /**
     * Holds the HTTP method string, the CountDownLatch released by readListFromAssets, the
     * namespace table that collects written declarations, the ViewGroup that gets invalidated, the
     * transaction callback, the folder or the mixin source, depending on kind.
     */
    @JvmField
    var peer: Any? = null
    /**
     * Holds the Headers.Builder, the Nodes subset that limits XML output (null means everything is
     * written), the fill Paint, the request bridge, the QR code string or the first block read
     * from the asset.
     */
    @JvmField
    var config: Any? = null
    /**
     * Holds the scoped namespace table for XML, the reveal info, the request body, the executor,
     * the error callback, the target Java type or the created connection, depending on kind.
     */
    @JvmField
    var state: Any? = null
    /**
     * Holds the serializer options, the overlay drawable, the asset file name, the device SDK or
     * the saved-callback; for kind 9 it is the primary class whose annotations are collected
     * first, and it stays null in both kind-9 constructors.
     */
    @JvmField
    var extra: Any? = null

    /** Kind 29 (the e-invoice SDK's service holder): the session, token, certificate and QR services. */
    @JvmField
    var sessionService: Any? = null
    @JvmField
    var tokenService: Any? = null
    @JvmField
    var certificateService: Any? = null
    @JvmField
    var qrService: Any? = null

    companion object {
        /**
         * Array types get an adapter built only from the type. Any other type builds a kind-9
         * handler, collects annotations for it with no members, and passes that handler's fields
         * into z.a_2. context must be non-null on this path, because the last argument
         * dereferences it with !!.
         */
        @JvmStatic
        fun createTypeAdapter(
            context: v.f?,
            javaType: Class<*>,
        ): z.a_2 {
            if (javaType.isArray) {
                return z.a_2(javaType)
            }
            val handler = MultiTaskHandler(context, javaType, context)
            // The unchecked cast only gives the shared empty list a static element type; no
            // members are ever read from it.
            val emptyList: List<t.f> =
                Collections.EMPTY_LIST as List<t.f>
            return z.a_2(
                null,
                javaType,
                emptyList,
                handler.extra as Class<*>?,
                handler.buildAdapter(emptyList),
                handler.config as n_2?,
                handler.host as q_2?,
                context,
                context!!.b.c
            )
        }
    }

    /**
     * Kind 8 starts as a GET request with no body, an empty map and a fresh Headers.Builder, which
     * setHeader needs. Every other kind gets an unset flag, a latch with one count that
     * readListFromAssets releases, and the asset name that it opens.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                extra = emptyMap<Any, Any>()
                peer = "GET"
                config = Headers.Builder()
            }
            else -> {
                host = AtomicBoolean(false)
                peer = CountDownLatch(1)
                extra = "PublicSuffixDatabase.list"
            }
        }
    }

    // constructor de Writer DOM xml
    constructor(options: p7.a_2, stream: ByteArrayOutputStream) {
        kind = 4
        peer = NamespaceSupport()
        state = NamespaceSupport()
        try {
            // host must hold the writer before setLineSeparator below casts it, so this call has
            // to come first.
            createWriter(stream)
        } catch (e1: UnsupportedEncodingException) {
            com.google.android.material.slider.a_2.B("The VM is broken. It does not understand UTF-8.")
            throw NullPointerException()
        }
        extra = options
        val holder = j5.j()
        holder.a = HashMap()
        holder.a()
        holder.a()
        setLineSeparator()
    }

    /**
     * Sets kind 8 but none of the request defaults, so config stays null and setHeader cannot be
     * used on an instance built this way.
     */
    constructor(flag: Boolean) {
        kind = 8
    }

    /**
     * The field layout that the kind-0 branches of onSuccess and onFailure read back: host is the
     * Handler they post to, peer the callback, config the request and state the executor.
     */
    constructor(request: TypedBridge, handler: Handler, executor: ExecutorService, callback: TransactionRecord, source: DeviceSdk) {
        kind = 0
        extra = source
        host = handler
        peer = callback
        config = request
        state = executor
    }

    /**
     * Fills all five fields from the given request through e5 helpers, using its two overloads
     * with and without a false flag.
     */
    constructor(source: Request) {
        kind = 7
        n0.f.e()
        n0.f.e()
        n0.f.e()
        n0.f.e()
        host = e5.b_2(source)
        peer = e5.c(source)
        config = e5.c(source, false)
        state = e5.b_2(source, false)
        extra = e5.b_2(source, false)
    }

    /**
     * Only records kind; every generic field stays null until a setter assigns it.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 9 for a member: state receives the member's a value and config its C value. host stays
     * null unless the v.f instance enables USE_ANNOTATIONS, and buildAdapter returns its empty
     * result when host is null.
     */
    constructor(moshi: v.f, member: t.f, parameterAnnotations: v.f?) {
        kind = 9
        state = member.a
        peer = parameterAnnotations
        config = (member as f0.k_2).C
        host = if (moshi.i(t.m_2.USE_ANNOTATIONS)) moshi.d() else null
        extra = null
    }

    /**
     * Kind 9 for a bare type: state is the Java type and config is n_2.B. A null v.f instance
     * leaves host null, and buildAdapter then skips annotation collection.
     */
    constructor(moshi: v.f?, javaType: Class<*>, parameterAnnotations: v.f?) {
        kind = 9
        state = javaType
        peer = parameterAnnotations
        config = n_2.B
        if (moshi == null) {
            host = null
            extra = null
        } else {
            host = if (moshi.i(t.m_2.USE_ANNOTATIONS)) moshi.d() else null
            extra = null
        }
    }

    /**
     * host and peer are the same widget object seen as ViewGroup. setWillNotDraw(false) lets the
     * view run its draw pass, which draw relies on. The fill Paint starts with color 0, whose
     * alpha is 0, so no fill rectangle is drawn until setFillColor sets a visible color.
     */
    constructor(widget: v1.e) {
        kind = 6
        host = widget as ViewGroup
        val view = widget as View
        peer = view as ViewGroup
        view.setWillNotDraw(false)
        Path()
        Paint(7)
        val paint = Paint(1)
        config = paint
        paint.color = 0
    }

    /**
     * Kind-2 field layout read back by onSuccess and onFailure: host is the activity, peer the
     * target folder, config the code string, state the error callback and extra the success
     * callback.
     */
    constructor(main: MainActivity, fileFolder: File, code: String, onError: Function1<Any?, Any?>, onSaved: Function0<Any?>) {
        kind = 2
        this.host = main
        this.peer = fileFolder
        this.config = code
        this.state = onError
        this.extra = onSaved
    }

    /**
     * Validates the method/body pair before storing it. An empty method is reported through s and
     * nothing is stored. POST, PUT, PATCH, PROPPATCH or REPORT without a body is reported through
     * q and nothing is stored. A body with a method that okhttp's HttpMethod says cannot carry
     * one, such as ("GET", body), is also rejected. Only a valid pair replaces peer and state.
     */
    fun setMethod(
        method: String, body: RequestBody?
    ) {
        if (method.length > 0) {
            if (body == null) {
                if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT") {
                    com.google.android.material.slider.a_2.q("method $method must have a request body.")
                    return
                }
            } else if (!HttpMethod.permitsRequestBody(method)) {
                com.google.android.material.slider.a_2.q("method $method must not have a request body.")
                return
            }
            peer = method
            state = body
            return
        }
        com.google.android.material.slider.a_2.s("method.isEmpty() == true")
    }

    /**
     * The element is visible when there is no subset or the subset contains it. Only visible
     * elements push a namespace context and get "<name …>" around them, and writeEndTag uses the
     * same test to pop, so push and pop stay paired. Declarations are collected in a TreeMap,
     * which writes them ordered by prefix with the default "" first: prefixes "b", "a" and "" come
     * out as xmlns, then xmlns:a, then xmlns:b.
     */
    fun writeStartTag(element: Element) {
        val options = extra as p7.a_2
        val nodes = config as Nodes?
        // Sin subconjunto de nodos se escribe todo; si hay uno, solo lo que contiene
        val visible = nodes == null || nodes.contains(element)
        if (visible) {
            (state as NamespaceSupport).pushContext()
            (host as f0_2).d("<")
            write(element.qualifiedName)
        }
        val declarations = TreeMap<String, String>()
        // With a subset, only one declaration can be produced. If the element is in the subset and
        // has no namespace, but its nearest ancestor element that is also in the subset has a
        // non-empty default namespace, xmlns="" is emitted to undo that default.
        if (config as Nodes? != null) {
            val subset = config as Nodes
            var position = 0
            while (true) {
                if (position >= subset.size()) {
                    position = -1
                    break
                }
                if (subset.get(position) === element) {
                    break
                }
                position++
            }
            if (position != -1 && "" == element.namespaceURI) {
                var ancestor: Node? = element.parent
                while (ancestor is Element && !subset.contains(ancestor)) {
                    ancestor = ancestor.parent
                }
                if (ancestor is Element && "" != ancestor.getNamespaceURI("")) {
                    declarations[""] = ""
                }
            }
            val next = position + 1
            if (next < subset.size()) {
                subset.get(next)
            }
        } else {
            val parent = element.parent
            val parentElement = parent as? Element
            for (k in 0 until element.namespaceDeclarationCount) {
                val prefix = element.getNamespacePrefix(k)
                val uri = element.getNamespaceURI(prefix)
                // A declaration is needed only when the URI differs from the one already in scope
                // in state. For example, if the parent already wrote xmlns:a="u" and the child
                // declares a="u" again, getURI returns "u" and the child writes nothing for it. An
                // undeclared prefix yields null, which never equals a URI, so such a prefix is
                // considered.
                if (uri != (state as NamespaceSupport).getURI(prefix)) {
                    if (options.b) {
                        // En modo exclusivo solo se declaran prefijos usados y no declarados ya por un ancestro
                        val declare = run {
                            var used = prefix == element.namespacePrefix && element.namespaceURI == uri
                            if (!used) {
                                for (index in 0 until element.attributeCount) {
                                    val attribute = element.getAttribute(index)
                                    val subset = config as Nodes?
                                    if ((subset == null || subset.contains(attribute)) && prefix == attribute.namespacePrefix) {
                                        used = true
                                        break
                                    }
                                }
                            }
                            if (!used && !options.d.contains(prefix)) {
                                return@run false
                            }
                            var ancestor: Node? = element.parent
                            // A default namespace of "" directly under the document root never
                            // needs a declaration, because nothing above it could have set a
                            // default.
                            if (ancestor is Document && "" == uri) {
                                return@run false
                            }
                            while (ancestor != null && ancestor !is Document) {
                                val subset = config as Nodes?
                                if (subset == null || subset.contains(ancestor)) {
                                    val ancestorElement = ancestor as Element
                                    if (ancestorElement.namespacePrefix == prefix) {
                                        return@run ancestorElement.getNamespaceURI(prefix) != uri
                                    }
                                    for (index in 0 until ancestorElement.attributeCount) {
                                        if (ancestorElement.getAttribute(index).namespacePrefix == prefix) {
                                            return@run ancestorElement.getNamespaceURI(prefix) != uri
                                        }
                                    }
                                }
                                ancestor = ancestor.parent
                            }
                            true
                        }
                        if (!declare) {
                            continue
                        }
                    } else if (uri == "" && (parentElement == null || "" == parentElement.getNamespaceURI(""))) {
                        continue
                    }
                    declarations[prefix] = uri
                }
            }
        }
        writeNamespaceDeclarations(declarations)
        val inherited = TreeMap<String, Attribute>()
        if (!options.b) {
            val subset = config as Nodes?
            if (subset != null && subset.contains(element)) {
                val parent = element.parent
                if (!(config as Nodes).contains(parent)) {
                    element.query("ancestor::*/@xml:*")
                    throw NullPointerException()
                }
            }
        }
        var count = element.attributeCount
        val total = inherited.size + count
        val attributes = arrayOfNulls<Attribute>(total)
        for (k in 0 until count) {
            attributes[k] = element.getAttribute(k)
        }
        val iterator = inherited.values.iterator()
        while (count < total) {
            attributes[count] = iterator.next()
            count++
        }
        // Attributes are sorted with the p7.a_2.e comparator before writing, so the output order
        // does not depend on the order in the document.
        Arrays.sort(attributes, p7.a_2.e)
        for (k in 0 until total) {
            val subset = config as Nodes?
            if (subset != null) {
                val attribute = attributes[k]
                // With a subset, an attribute is written only if the subset contains it, or if it
                // is an xml: attribute whose parent is a different element.
                if (!subset.contains(attribute) && (attributes[k]!!.namespaceURI != "http://www.w3.org/XML/1998/namespace" || attributes[k]!!.parent === element)) {
                    continue
                }
            }
            writeAttribute(attributes[k]!!)
        }
        if (visible) {
            (host as f0_2).d(">")
        }
    }

    /**
     * Exceptions from EmvDeviceBridge.onDeviceEvent are logged and not rethrown.
     */
    fun onDataReceived(bs: ByteArray) {
        // The raw bytes are passed on with event code 1; peer must be the EmvDeviceBridge for this
        // cast to succeed.
        try {
            (peer as EmvDeviceBridge).onDeviceEvent(1, bs)
        } catch (e1: Exception) {
            Log.d("b", " OnDataReceived Exception: " + e1.message)
        }
    }

    /**
     * Annotations that the collector's i reports as already present are skipped, so the first one
     * added wins. Each new annotation is added with b, which returns the collector used from then
     * on. When host's X accepts an annotation, its meta-annotations are followed as well. A null
     * array returns the collector unchanged.
     */
    fun addAnnotations(collector: u_2, annotations: Array<Annotation>?): u_2 {
        var result = collector
        if (annotations != null) {
            for (annotation in annotations) {
                if (!result.i(annotation)) {
                    result = result.b(annotation)
                    if ((host as q_2).X(annotation)) {
                        result = addMetaAnnotations(result, annotation)
                    }
                }
            }
        }
        return result
    }

    /**
     * A null source adds nothing. Otherwise the source class's own annotations go first, followed
     * by those of each type g0.f.f returns for the source and target pair.
     */
    fun addClassAnnotations(collector: u_2, target: Class<*>?, source: Class<*>?): u_2 {
        var result = collector
        if (source != null) {
            result = addAnnotations(result, g0.f.e(source))
            for (superType in g0.f.f(source, target, false)) {
                result = addAnnotations(result, g0.f.e(superType as Class<*>))
            }
        }
        return result
    }

    /**
     * Target and Retention are left out. Recursion ends even on annotation types that annotate
     * each other, because an annotation already in the collector is neither added nor followed
     * again.
     */
    fun addMetaAnnotations(collector: u_2, annotation: Annotation): u_2 {
        var result = collector
        for (meta in g0.f.e(annotation.annotationClass.java)) {
            if (meta !is Target && meta !is Retention && !result.i(meta)) {
                result = result.b(meta)
                if ((host as q_2).X(meta)) {
                    result = addMetaAnnotations(result, meta)
                }
            }
        }
        return result
    }

    /**
     * The mapped value selects the connection class; mapped values with no case, such as 1, leave
     * state as it was. Whatever connection is in state then has initialize called with host as the
     * Context and this handler as its listener, so host must be a Context here.
     */
    fun createStrategy(type: Int) {
        when (app.util.EventMapper.map(type)) {
            0 -> state = app.websocket.UsbDeviceHandler()
            2 -> state = app.websocket.BleDevice()
            3 -> {
                val connection = app.websocket.WebSocketConnection()
                connection.B = Any()
                connection.C = Any()
                state = connection
            }
            4 -> state = app.websocket.BluetoothConnection()
            5 -> state = app.websocket.UsbHidDeviceHandler()
        }
        val connection = state as app.websocket.AbstractConnection?
        connection?.initialize(host as Context, this)
    }

    /**
     * The widget paints itself first through c, then the fill rectangle covering the whole view if
     * the paint alpha is non-zero. After that, when both an overlay and reveal info exist, the
     * overlay is drawn centered on the reveal center. For example, a center at (100, 60) with
     * 40×20 bounds shifts the canvas by (80, 50). Translating back afterwards keeps later drawing
     * on the same canvas in place.
     */
    fun draw(canvas: Canvas) {
        val paint = config as Paint
        val view = peer as ViewGroup
        val info = state as v1.d?
        val fullyRevealed = !(info != null && info.c != Float.MAX_VALUE)
        val widget = host as v1.e
        if (!fullyRevealed) {
            widget.c(canvas)
            if (Color.alpha(paint.color) != 0) {
                canvas.drawRect(0.0f, 0.0f, view.width.toFloat(), view.height.toFloat(), paint)
            }
        } else {
            widget.c(canvas)
            if (Color.alpha(paint.color) != 0) {
                canvas.drawRect(0.0f, 0.0f, view.width.toFloat(), view.height.toFloat(), paint)
            }
        }
        val overlay = extra as Drawable?
        if (overlay != null && state as v1.d? != null) {
            val bounds = overlay.bounds
            val dx = (state as v1.d).a - bounds.width() / 2.0f
            val dy = (state as v1.d).b - bounds.height() / 2.0f
            canvas.translate(dx, dy)
            (extra as Drawable).draw(canvas)
            canvas.translate(-dx, -dy)
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored state. A radius stored as
     * Float.MAX_VALUE is replaced in the copy with the q4.a_2.h value for the center and the view
     * size, so callers receive a finite radius.
     */
    fun getRevealInfo(): v1.d? {
        val current = state as v1.d? ?: return null
        val copy = v1.d(current)
        if (copy.c == Float.MAX_VALUE) {
            val view = peer as ViewGroup
            copy.c = q4.a_2.h(copy.a, copy.b, view.width.toFloat(), view.height.toFloat())
        }
        return copy
    }

    /**
     * Headers.Builder.set removes any earlier values under the same name before adding this one,
     * so repeated calls keep only the last value.
     */
    fun setHeader(name: String, value: String) {
        val headers = config as Headers.Builder
        headers.set(name, value)
    }

    /**
     * Kind 0 ignores the result and posts a DocumentTask built from the device SDK, callback and
     * request onto the handler's thread. Every other kind expects a String code and hands the
     * folder, the stored code and a bridge wrapping the callbacks to saveCertificate. Any
     * Throwable from that call is logged and reported through the error callback, using a fixed
     * message when the exception has none.
     */
    override fun onSuccess(o1: Any?) {
        when (kind) {
            0 -> {
                val handler = host as Handler
                val callback = peer as TransactionRecord
                val request = config as TypedBridge
                handler.post(DocumentTask(extra, callback, request, 0))
            }
            else -> {
                val s = o1 as String
                val onError = state as Function1<Any?, Any?>
                val activity = host as MainActivity
                try {
                    Log.d("saveCodeQR ", s)
                    activity.sdkContainer.saveCertificate(peer as File, config as String, SyviViaBridge(extra as Function0<Any?>, activity, onError, 8))
                } catch (e1: Throwable) {
                    val text = "HKA saveCertificate call crash: ${e1.javaClass.simpleName}: ${e1.message}"
                    activity.logFe("f", text)
                    val message = e1.message
                    onError.invoke(message ?: "Error al guardar certificado")
                }
            }
        }
    }

    /**
     * Returns u_2.a when host is null. Otherwise the order matters, because an annotation already
     * collected blocks a later one that i reports as present. The order is: the primary class's
     * annotations, then the type's own, then for each member its mixin annotations followed by its
     * own, and finally mixin annotations registered for Any. d() turns the collector into the
     * result.
     */
    fun buildAdapter(list: List<t.f>): g0.a_2 {
        val mixins = peer as z.y_2?
        val type = state as Class<*>?
        if (host == null) {
            return u_2.a
        }
        val primary = extra as Class<*>?
        val empty = o_2.b
        var collector = addAnnotations(if (primary != null) addClassAnnotations(empty, type, primary) else empty, g0.f.e(type))
        for (member in list) {
            if (mixins != null) {
                val memberType = member.a
                collector = addClassAnnotations(collector, memberType, mixins.a(memberType))
            }
            collector = addAnnotations(collector, g0.f.e(member.a))
        }
        return (if (mixins != null) addClassAnnotations(collector, Any::class.java, mixins.a(Any::class.java)) else collector).d()
    }

    /**
     * A null drawable removes the overlay. The invalidate call makes the view redraw so the change
     * shows up.
     */
    fun setOverlayDrawable(drawable: Drawable?) {
        extra = drawable
        (peer as ViewGroup).invalidate()
    }

    /**
     * A color with alpha 0 turns the fill rectangle off in draw; invalidate requests the redraw.
     */
    fun setFillColor(color: Int) {
        (config as Paint).color = color
        (peer as ViewGroup).invalidate()
    }

    /**
     * host must already be the writer set by createWriter; its c field receives "\n" and its d
     * flag is set.
     */
    fun setLineSeparator() {
        val writer = host as f0_2
        writer.c = "\n"
        writer.d = true
    }

    /**
     * Traced with the name "UTF-8": uppercasing with the English locale keeps it "UTF-8", the
     * first test matches, and a UTF-8 OutputStreamWriter is built. The later branches map other
     * encoding names to UTF-16, Cp037 or TIS620 stream writers.
     */
    @Throws(UnsupportedEncodingException::class)
    fun createWriter(stream: ByteArrayOutputStream) {
        val locale = Locale.ENGLISH
        val encoding = "UTF-8".uppercase(locale)
        val writer: OutputStreamWriter
        if (encoding == "UTF-8") {
            writer = OutputStreamWriter(stream, "UTF-8")
        } else if (encoding != "UTF-16" && encoding != "ISO-10646-UCS-2") {
            if (encoding != "IBM037" && encoding != "CP037" && encoding != "EBCDIC-CP-US" && encoding != "EBCDIC-CP-CA"
                && encoding != "EBCDIC-CP-WA" && encoding != "EBCDIC-CP-NL" && encoding != "CSIBM037"
            ) {
                writer = if (encoding != "ISO-8859-11" && encoding != "TIS-620") OutputStreamWriter(stream, "UTF-8")
                else OutputStreamWriter(stream, "TIS620")
            } else {
                // EBCDIC names use o7.m_2 with Cp037, and its a field is also given the raw
                // stream.
                val ebcdicWriter = o7.m_2(stream, "Cp037")
                writer = ebcdicWriter
                ebcdicWriter.a = stream
            }
        } else {
            writer = OutputStreamWriter(stream, "UnicodeBig")
        }
        val output = BufferedWriter(writer)
        val name = "UTF-8".uppercase(locale)
        val textWriter: f0_2
        // Each encoding family gets its own o7.a_2 writer with a distinct integer argument. Names
        // outside all the families fall through to o7.o_2.
        if (!name.startsWith("UTF") && !name.startsWith("UNICODE")) {
            if (!name.startsWith("ISO-10646-UCS") && !name.startsWith("UCS") && name != "GB18030") {
                if (name == "ISO-8859-1") {
                    textWriter = o7.a_2(output, "UTF-8", 6)
                } else if (name == "ISO-8859-2") {
                    textWriter = o7.a_2(output, name, 7)
                } else if (name == "ISO-8859-3") {
                    textWriter = o7.a_2(output, name, 8)
                } else if (name == "ISO-8859-4") {
                    textWriter = o7.a_2(output, name, 9)
                } else if (name == "ISO-8859-5") {
                    textWriter = o7.a_2(output, name, 2)
                } else if (name == "ISO-8859-6") {
                    textWriter = o7.a_2(output, name, 1)
                } else if (name == "ISO-8859-7") {
                    textWriter = o7.a_2(output, name, 3)
                } else if (name == "ISO-8859-8") {
                    textWriter = o7.a_2(output, name, 4)
                } else if (name != "ISO-8859-9" && name != "EBCDIC-CP-TR" && name != "CP1037") {
                    if (name != "ISO-8859-11" && name != "TIS-620" && name != "TIS620") {
                        if (name == "ISO-8859-13") {
                            textWriter = o7.a_2(output, name, 11)
                        } else if (name == "ISO-8859-15") {
                            textWriter = o7.a_2(output, name, 12)
                        } else if (name.endsWith("ASCII")) {
                            textWriter = o7.a_2(output, name, 0)
                        } else if (name != "IBM037" && name != "CP037" && name != "EBCDIC-CP-US"
                            && name != "EBCDIC-CP-CA" && name != "EBCDIC-CP-WA"
                            && name != "EBCDIC-CP-NL" && name != "CSIBM037"
                        ) {
                            textWriter = try {
                                o7.o_2(output)
                            } catch (e1: UnsupportedEncodingException) {
                                // If o7.o_2 cannot handle the encoding, the code falls back to the
                                // UTF-8 variant with argument 0 instead of failing.
                                o7.a_2(output, "UTF-8", 0)
                            }
                        } else {
                            textWriter = o7.a_2(output, name, 6)
                        }
                    } else {
                        textWriter = o7.a_2(output, name, 5)
                    }
                } else {
                    textWriter = o7.a_2(output, name, 10)
                }
            } else {
                textWriter = o7.a_2(output, "UTF-8", 13)
            }
        } else {
            textWriter = o7.a_2(output, "UTF-8", 14)
        }
        // Every later write, such as write, writeAttribute and writeNode, goes through this writer
        // held in host.
        host = textWriter
    }

    @Throws(IOException::class)
    fun readListFromAssets() {
        try {
            val platform = h8.e.a as h8.d?
            val context = platform?.b()
            val assets = context?.assets ?: throw IOException("Platform applicationContext not initialized")
            val stream = assets.open(extra as String)
            val source = stream.source().buffer()
            val first: ByteString
            val second: ByteString
            // Dos bloques, cada uno precedido por su longitud
            source.use { reader ->
                first = reader.readByteString(reader.readInt().toLong())
                second = reader.readByteString(reader.readInt().toLong())
            }
            // Both blocks are published together under the instance lock, so a reader
            // synchronizing on this object sees either both or neither.
            synchronized(this) {
                config = first
                state = second
            }
        } finally {
            (peer as CountDownLatch).countDown()
        }
    }

    /**
     * The values are copied into an existing or new v1.d, so later changes to the caller's object
     * do not reach state. The 0.0001f slack lets a radius that falls just short of the covering
     * size through float rounding still count as full. A null argument clears the reveal, and
     * every call invalidates the view.
     */
    fun setRevealInfo(info: v1.d?) {
        val view = peer as ViewGroup
        if (info == null) {
            state = null
        } else {
            val current = state as v1.d?
            if (current == null) {
                state = v1.d(info)
            } else {
                val x = info.a
                val y = info.b
                val radius = info.c
                current.a = x
                current.b = y
                current.c = radius
            }
            // Un radio que cubre toda la vista se marca como revelado por completo
            if (info.c + 0.0001f >= q4.a_2.h(info.a, info.b, view.width.toFloat(), view.height.toFloat())) {
                (state as v1.d).c = Float.MAX_VALUE
            }
        }
        view.invalidate()
    }

    fun setUrl(url: String) {
        var target = url
        if (target.startsWith("ws:", ignoreCase = true)) {
            target = "http:" + target.substring(3)
        } else if (target.startsWith("wss:", ignoreCase = true)) {
            target = "https:" + target.substring(4)
        }
        host = target.toHttpUrl()
    }

    fun writeAttribute(attribute: Attribute) {
        (host as f0_2).d(" ")
        write(attribute.qualifiedName)
        (host as f0_2).d("=\"")
        val value = attribute.value
        val buffer = StringBuffer(value.length)
        // Values of type CDATA and UNDECLARED keep their spaces. All other values are normalized.
        val untouched = attribute.type == Attribute.Type.CDATA
        var seenContent = false
        if (!untouched && attribute.type != Attribute.Type.UNDECLARED) {
            // Normaliza los espacios: quita los iniciales, finales y repetidos
            val chars = value.toCharArray()
            for (k in chars.indices) {
                val ch = chars[k]
                if (ch == ' ') {
                    if (k != chars.size - 1 && chars[k + 1] != ' ' && seenContent) {
                        buffer.append(ch)
                    }
                } else {
                    // Tab, newline and carriage return are written as character references because
                    // an XML parser would otherwise turn them into plain spaces in the attribute
                    // value. The double quote is escaped because it delimits the value.
                    when (ch) {
                        '\t' -> buffer.append("&#x9;")
                        '\n' -> buffer.append("&#xA;")
                        '\r' -> buffer.append("&#xD;")
                        '"' -> buffer.append("&quot;")
                        '&' -> buffer.append("&amp;")
                        '<' -> buffer.append("&lt;")
                        else -> buffer.append(ch)
                    }
                    seenContent = true
                }
            }
        } else {
            val chars = value.toCharArray()
            for (k in chars.indices) {
                when (val ch = chars[k]) {
                    '\t' -> buffer.append("&#x9;")
                    '\n' -> buffer.append("&#xA;")
                    '\r' -> buffer.append("&#xD;")
                    '"' -> buffer.append("&quot;")
                    '&' -> buffer.append("&amp;")
                    '<' -> buffer.append("&lt;")
                    else -> buffer.append(ch)
                }
            }
        }
        write(buffer.toString())
        (host as f0_2).d("\"")
    }

    override fun onFailure(e1: Throwable) {
        when (kind) {
            0 -> {
                val handler = host as Handler
                val request = config as TypedBridge
                val executor = state as ExecutorService
                handler.post(DocumentTask(request, e1, executor))
            }
            else -> {
                val message = e1.message ?: "Error al guardar c\u00f3digo QR"
                val activity = host as MainActivity
                val text = "saveCodeQR failed: " + message
                activity.logFe("e", text)
                (state as Function1<Any?, Any?>).invoke(message)
            }
        }
    }

    /**
     * A childless element becomes a start tag followed by an end tag. Otherwise the tree is walked
     * depth-first without recursing on nested elements: stack[depth] holds the current child
     * index, and the array doubles when depth reaches its size. Non-element children go through
     * writeNode one level down. For <a><b/>t</a>: a's start tag is written, then b through
     * writeNode, then the index moves to 1 and t is written; index 1 is a's last child, so the
     * walk climbs back, closes a and returns.
     */
    fun writeNode(node: Node) {
        if (node is Element) {
            if (node.childCount == 0) {
                writeStartTag(node)
                writeEndTag(node)
                return
            }
            // Recorrido iterativo: la pila guarda el indice del hijo actual en cada nivel
            var stack = IntArray(10)
            var index = -1
            stack[0] = -1
            var current: Node = node
            var closing = false
            var depth = 0
            while (true) {
                if (!closing && current.childCount > 0) {
                    writeStartTag(current as Element)
                    current = current.getChild(0)
                    depth++
                    if (depth >= stack.size) {
                        val grown = IntArray(stack.size * 2)
                        System.arraycopy(stack, 0, grown, 0, stack.size)
                        stack = grown
                    }
                    stack[depth] = 0
                    index = 0
                    continue
                }
                if (closing) {
                    writeEndTag(current as Element)
                    if (current === node) {
                        return
                    }
                } else {
                    writeNode(current)
                }
                val parent = current.parent
                // When the last child of parent is done, the walk climbs one level and reopens
                // with closing set, which writes parent's end tag and restores the saved index of
                // the level above.
                if (parent.childCount - 1 == index) {
                    depth--
                    if (parent !== node) {
                        index = stack[depth]
                    }
                    current = parent
                    closing = true
                    continue
                }
                index++
                stack[depth] = index
                current = parent.getChild(index)
                closing = false
            }
        }
        // Text is written only when visible, with \r, &, < and > escaped; the \r becomes a
        // reference so it is not normalized away when read back.
        if (node is Text) {
            val text = node
            val nodes = config as Nodes?
            if (nodes == null || nodes.contains(text)) {
                val value = text.value
                val buffer = StringBuffer(value.length)
                for (ch in value) {
                    when (ch) {
                        '\r' -> buffer.append("&#xD;")
                        '&' -> buffer.append("&amp;")
                        '<' -> buffer.append("&lt;")
                        '>' -> buffer.append("&gt;")
                        else -> buffer.append(ch)
                    }
                }
                write(buffer.toString())
                return
            }
        } else if (node is Comment) {
            // Comments are written only when the options' a flag is set and the comment is
            // visible.
            if ((extra as p7.a_2).a) {
                val nodes = config as Nodes?
                if (nodes == null || nodes.contains(node)) {
                    (host as f0_2).h("<!--")
                    (host as f0_2).d(node.value)
                    (host as f0_2).h("-->")
                    return
                }
            }
        } else {
            // Any node that is not a text, comment, processing instruction or DOCTYPE ends in
            // XMLException.
            if (node !is ProcessingInstruction) {
                if (node !is DocType) {
                    throw XMLException("Cannot write a " + node.javaClass.name + " from the writeChild() method")
                }
                // El DOCTYPE no se escribe
                return
            }
            // A visible processing instruction is written as <?target data?>; the space and data
            // are left out when the data is empty.
            val nodes = config as Nodes?
            if (nodes == null || nodes.contains(node)) {
                (host as f0_2).h("<?")
                (host as f0_2).e(node.target)
                val data = node.value
                if ("" != data) {
                    (host as f0_2).b(' ')
                    (host as f0_2).d(data)
                }
                (host as f0_2).h("?>")
                return
            }
        }
    }

    /**
     * An element outside the subset writes nothing and pops nothing, mirroring writeStartTag,
     * which skipped the push for it.
     */
    fun writeEndTag(element: Element) {
        val nodes = config as Nodes?
        if (nodes != null && !nodes.contains(element)) {
            return
        }
        (host as f0_2).d("</")
        write(element.qualifiedName)
        (host as f0_2).d(">")
        (state as NamespaceSupport).popContext()
    }

    /**
     * Each declaration goes to both namespace tables. The one in state joins the context pushed by
     * writeStartTag, so it is forgotten when writeEndTag pops, and sibling elements declare the
     * prefix again if they need it.
     */
    fun writeNamespaceDeclarations(map: TreeMap<String, String>) {
        for ((key, value) in map.entries) {
            (host as f0_2).d(" ")
            (peer as NamespaceSupport).declarePrefix(key, value)
            val isDefault = "" == key
            val writer = host as f0_2
            if (isDefault) {
                writer.h("xmlns")
            } else {
                writer.h("xmlns:")
                (host as f0_2).e(key)
            }
            (host as f0_2).b('=')
            (host as f0_2).b('"')
            (host as f0_2).g(value)
            (host as f0_2).b('"')
            (state as NamespaceSupport).declarePrefix(key, value)
        }
    }

    /**
     * Passes the string unchanged to the writer in host; callers escape values before calling it.
     */
    fun write(s: String) {
        (host as f0_2).d(s)
    }
}
