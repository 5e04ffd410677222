package tlv2

import android.os.StrictMode
import android.util.Log
import tlv.TlvNode
import app.collections.CollectionUtils2
import com.google.android.material.slider.a_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import io.flutter.embedding.engine.FlutterEngine
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.util.Collections
import java.util.concurrent.Callable
import util.ObfuscatedUtils
import plugin.Plugin
import app.syvivia.KeyedLoggerFactory
import app.syvivia.LoggerFactory
import app.syvivia.ReaderFamily
import result.WrappedThrowable
import stream.Encodable

object BerTlvUtils : Plugin {
    /**
     * Flag bits in the first byte of each parseTlvList item.
     */
    private const val BC_Y = 0x08

    private const val BC_C = 0x20
    private const val BC_S = 0x40

    @JvmStatic
    fun extractCardData(family: ReaderFamily, rawData: ByteArray?): LoggerFactory? {
        // Matching is by ordinal, so reordering ReaderFamily constants changes which family is
        // handled. A DF7A tag takes precedence and is returned as non-extended data; otherwise
        // DFDF59 becomes data and DFDF50 extraData, each null when absent.
        if(family.ordinal == 3 && rawData != null) {
            val parsedTlvList = ObfuscatedUtils.parseTlvList(rawData)
            val dfda7 = ObfuscatedUtils.findTlvNode("DF7A", parsedTlvList)
            if(dfda7 != null) {
                val dfda7Bytes = dfda7.encode()
                val cardData = LoggerFactory()
                cardData.data = dfda7Bytes
                cardData.affine = false
                return cardData
            }

            val dfdf59 = ObfuscatedUtils.findTlvNode("DFDF59", parsedTlvList)
            val dfdf59Bytes = dfdf59?.encode()

            val dfdf50 = ObfuscatedUtils.findTlvNode("DFDF50", parsedTlvList)
            val tempBytes = dfdf50?.encode()

            val dfdf51 = ObfuscatedUtils.findTlvNode("DFDF51", parsedTlvList)
            val dfdf51Bytes = dfdf51?.encode()
            var irt1 = 0
            if(dfdf51Bytes != null && dfdf51Bytes.isNotEmpty()) {
                irt1 = dfdf51Bytes[0].toInt()
            }

            val cardData = LoggerFactory()
            cardData.data = dfdf59Bytes
            cardData.affine = true
            cardData.buffer = tempBytes
            return cardData
        }
        return null
    }

    @JvmStatic
    fun extractCardDataWithHeader(family: ReaderFamily, fullRecord: ByteArray?): KeyedLoggerFactory? {
        // The first two bytes are the header and appear in every non-null result. A 5-byte record
        // gives 2 header bytes and 3 parsed bytes; a record of exactly 2 bytes returns the header
        // with null data without parsing.
        if(family.ordinal == 3 && fullRecord != null && fullRecord.size >= 2) {
            val headerBytes = ByteArray(2)
            System.arraycopy(fullRecord, 0, headerBytes, 0, headerBytes.size)
            val rawData = ByteArray(fullRecord.size - headerBytes.size)
            if(rawData.isEmpty()) {
                return KeyedLoggerFactory(headerBytes, null);
            }

            System.arraycopy(fullRecord, headerBytes.size, rawData, 0, rawData.size)
            val parsedTlvList = ObfuscatedUtils.parseTlvList(rawData)
            val dfda7 = ObfuscatedUtils.findTlvNode("DF7A", parsedTlvList)
            if(dfda7 != null) {
                return KeyedLoggerFactory(headerBytes, dfda7.encode())
            }

            val dfdf59 = ObfuscatedUtils.findTlvNode("DFDF59", parsedTlvList)
            val dfdf59Bytes = dfdf59?.encode()

            val dfdf50 = ObfuscatedUtils.findTlvNode("DFDF50", parsedTlvList)
            val tempBytes = dfdf50?.encode()

            val dfdf51 = ObfuscatedUtils.findTlvNode("DFDF51", parsedTlvList)
            val dfdf51Bytes = dfdf51?.encode()
            var irt1 = 0
            if(dfdf51Bytes != null && dfdf51Bytes.isNotEmpty()) {
                irt1 = dfdf51Bytes[0].toInt()
            }

            val cardData = KeyedLoggerFactory()
            cardData.keyBytes = headerBytes
            cardData.data = dfdf59Bytes
            cardData.affine = true
            cardData.buffer = tempBytes
            return cardData
        }
        return null
    }

    /**
     * Item layout: flag byte, value-length byte b1, a one- or four-byte big-endian length, an
     * optional tag-length byte b2, then b1 value bytes, b2 tag bytes that are stepped over, and
     * len content bytes.
     */
    @JvmStatic
    fun parseTlvList(bytes: ByteArray): ArrayList<TlvNode> {
        val tlvList = ArrayList<TlvNode>()

        var tlv: TlvNode? = null
        var stream: ByteArrayOutputStream? = null

        var offset = 0
        while(offset < bytes.size) {
            if(tlv == null) {
                tlv = TlvNode()
                tlv.tagClass = 0
                tlv.value = null
                tlv.content = null
            }

            val b0 = bytes[offset++].toInt()
            val isDefLen = b0 and BC_S != 0
            val isConstructed = b0 and BC_C != 0
            // Bit 0x10 set: one length byte, otherwise four
            val isHexLen = b0 and 0x10 == 0
            val hasTag = b0 and BC_Y != 0
            tlv.tagClass = (b0 and 0x07).toByte()

            var b1: Byte = 0x00
            var len = 0

            var lenSubl = 1
            if(isHexLen) lenSubl = 4

            // The header must fit with at least one byte to spare; otherwise b1 and len stay 0 and
            // no body is read.
            var isWork = (lenSubl + 1 + (if (hasTag) 1 else 0) + offset < bytes.size)
            if(isWork) {
                b1 = bytes[offset]
                offset++

                if(isHexLen) {
                    len = len.shl(8) or bytes[offset].toInt().and(0xff)
                    offset++
                    len = len.shl(8) or bytes[offset].toInt().and(0xff)
                    offset++
                    len = len.shl(8) or bytes[offset].toInt().and(0xff)
                    offset++
                    len = len.shl(8) or bytes[offset].toInt().and(0xff)
                    offset++
                }
                else {
                    // The one-byte length is sign-extended, so 0x80 to 0xFF give a negative len
                    // and the item gets no content.
                    len = bytes[offset].toInt()
                    offset++
                }
            }

            var b2: Byte = 0x00
            if(hasTag && offset < bytes.size) {
                b2 = bytes[offset]
                offset++
            }

            // Non-positive counts add nothing, and summing as Long keeps a four-byte length near
            // Int.MAX_VALUE from overflowing the bounds check.
            val b1Len = if (b1 > 0) b1.toLong() else 0L
            val b2Len = if (b2 > 0) b2.toLong() else 0L
            val dataLen = if (len > 0) len.toLong() else 0L
            isWork = (b1Len + dataLen + b2Len + offset <= bytes.size)
            if(isWork) {
                if(b1 > 0) {
                    tlv.value = ByteArray(b1.toInt())
                    System.arraycopy(bytes, offset, tlv.value, 0, b1.toInt())
                    offset += b1
                }

                if(b2 > 0) {
                    val tag = ByteArray(b2.toInt())
                    System.arraycopy(bytes, offset, tag, 0, b2.toInt())
                    offset += b2
                }

                if(len > 0) {
                    val value = ByteArray(len)
                    System.arraycopy(bytes, offset, value, 0, len)
                    offset += len

                    // Constructed chunks build up in stream and are joined to the next primitive
                    // item's content: chunks [01 02] then primitive [03] give content [01 02 03].
                    // Constructed items are not added to the list; their node is reused for the
                    // next item.
                    if(isConstructed) {
                        if(stream == null) {
                            stream = ByteArrayOutputStream()
                        }
                        stream.write(value, 0, len)
                    } else {
                        if(stream != null) {
                            stream.write(value, 0, len)
                            tlv.content = stream.toByteArray()

                            stream = null
                        } else {
                            tlv.content = value
                        }
                    }
                }
            }

            if(!isConstructed) {
                tlvList.add(tlv)
                tlv = null

                // Flag 0x40 on a primitive item stops parsing; remaining bytes are ignored.
                if(isDefLen) break
            }
        }
        return tlvList
    }

    /**
     * Big-endian over the first n bytes: [01 02] with n = 2 gives 258. With n above 8, leading
     * bytes are shifted out; null input gives 0.
     */
    @JvmStatic
    fun bytesToLong(n: Int, `in`: ByteArray?): Long {
        var l = 0L
        if (`in` != null) {
            for (i in 0 until n) {
                l = l shl 8

                val b = `in`[i].toInt() and 0xFF // get rid of sign for toLong
                l = l or b.toLong()
            }
        } else {
            a_2.A("in == null")
        }
        return l
    }

    @JvmStatic
    fun copyBytes(`in`: ByteArray?): ByteArray? {
        if (`in` != null) {
            val out = ByteArray(`in`.size)
            System.arraycopy(`in`, 0, out, 0, `in`.size)
            return out
        } else {
            a_2.A("in == null")
        }
        return null
    }

    @JvmStatic
    fun copyByteArrays(`in`: Array<ByteArray?>?): Array<ByteArray?>? {
        if (`in` != null) {
            // Any null entry makes the whole result null before anything is copied.
            for (i in `in`.indices) {
                if (`in`[i] == null) {
                    a_2.A("in has null pointers")
                    return null
                }
            }
            val out: Array<ByteArray?> = arrayOfNulls(`in`.size)
            for (i in `in`.indices) {
                val arr = `in`[i]!!
                val tmp = ByteArray(arr.size)
                System.arraycopy(arr, 0, tmp, 0, arr.size)
                out[i] = tmp
            }
            return out
        } else {
            a_2.A("in has null pointers")
        }
        return null
    }

    @JvmStatic
    fun copyInto(target: ByteArray, src: ByteArray?, offset: Int) {
        if(src != null) {
            // Bounds are checked before writing, so an out-of-range call writes no bytes.
            if (offset < 0 ) {
                a_2.s("offset hast to be >= 0")
            } else if (src.size + offset > target.size) {
                a_2.s("src length + offset must not be greater than size of destination")
            } else {
                for (i in src.indices) {
                    target[offset + i] = src[i]
                }
            }
        } else {
            a_2.A("src == null")
        }
    }

    @JvmStatic
    fun wrapThrowable(t: Throwable): WrappedThrowable {
        return WrappedThrowable(t)
    }

    @JvmStatic
    @Throws(IOException::class, ClassNotFoundException::class)
    fun deserialize(data: ByteArray, expectedClass: Class<*>): Any? {
        val byteArrayInputStream = ByteArrayInputStream(data)
        val objectInputStream: ObjectInputStream = Encodable(expectedClass, byteArrayInputStream)
        val obj = objectInputStream.readObject()

        // An object is returned only when the stream is fully consumed and the object is an
        // instance of expectedClass.
        if (objectInputStream.available() != 0) {
            a_2.w("unexpected data found at end of ObjectInputStream")
        } else if (expectedClass.isInstance(obj)) {
            return obj
        } else {
            a_2.w("unexpected class found in ObjectInputStream")
        }
        return null
    }

    /**
     * 5 becomes 11; the lowest bit is always 1 and the top bit of value is shifted out.
     */
    @JvmStatic
    fun toTaggedLong(value: Long): Long {
        // shifted value with the lowest bit set
        return (value shl 1) + 1L
    }

    @JvmStatic
    fun arraysEqual(left: IntArray, right: IntArray): Boolean {
        if (left.size != right.size) {
            return false
        }

        var result = true
        // No early exit on a mismatch: every index is compared, so run time depends only on the
        // length.
        for (i in left.indices.reversed()) {
            result = result and (left[i] == right[i])
        }
        return result
    }

    /**
     * Offset 1 and length 2 on [a b c d] give [b c]; length 0 gives an empty array.
     */
    @JvmStatic
    fun copyRange(offset: Int, length: Int, src: ByteArray?): ByteArray? {
        if(src != null) {
            if (offset < 0) {
                a_2.s("offset hast to be >= 0")
            } else if (length < 0) {
                a_2.s("length hast to be >= 0");
            } else if (offset + length > src.size) {
                a_2.s("offset + length must not be greater then size of source array");
            } else {
                val tmp = ByteArray(length)
                for (i in tmp.indices) {
                    tmp[i] = src[offset + i]
                }
                return tmp
            }
        } else {
            a_2.A("src == null")
        }
        return null
    }

    @JvmStatic
    fun getElementIfKey(`this`: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
        return if (`this`.key == key) `this` else null
    }

    @JvmStatic
    fun isValidIndex(modulusBit: Int, index: Long): Boolean {
        if (index < 0) {
            a_2.u("index must not be negative")
            return false
        }
        val i: Long = 1
        // Valid range is 0 until 2^modulusBit, e.g. 0..255 for 8; Long shifts use only the low six
        // bits of the count, so 64 gives 1.
        return (index < i shl modulusBit)
    }

    @JvmStatic
    fun removeKey(`this`: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
        return if (`this`.key == key) EmptyCoroutineContext else `this`
    }

    @JvmStatic
    fun unionSets(a: Set<*>, b: Set<*>): LinkedHashSet<Any?> {
        // Keeps a's order, then b's new elements; a duplicate keeps its first position.
        val result = LinkedHashSet<Any?>(CollectionUtils2.capacityFor(a.size + b.size))
        result.addAll(a)
        result.addAll(b)
        return result
    }

    @JvmStatic
    fun plusElement(`this`: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
        // An empty context adds nothing, so the element is returned unchanged.
        return if(context === EmptyCoroutineContext) {
            `this`
        } else {
            context.fold<CoroutineContext>(`this`) { acc, element -> acc + element }
        }
    }

    @JvmStatic
    fun registerPlugins(registry: FlutterEngine) {
        // Failures are only logged; no Exception leaves this method.
        try {
            val generatedPluginRegistrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            val registrationMethod = generatedPluginRegistrant.getDeclaredMethod("registerWith", FlutterEngine::class.java)
            registrationMethod.invoke(null as Object?, registry)
        } catch (e: Exception) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (${registry}) but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }

    @JvmStatic
    public fun setOf(vararg elements: Any?): Set<Any?> {
        // Argument order is kept and duplicates collapse.
        return when(elements.size) {
            0 -> emptySet()
            1 -> Collections.singleton(elements[0])
            else -> {
                elements.toCollection(LinkedHashSet<Any?>(CollectionUtils2.capacityFor(elements.size)))
            }
        }
    }

    @JvmStatic
    fun throwUnchecked(exception: Any?) {
        // Only a WrappedThrowable throws, and it throws its cause; other values, null included,
        // return normally.
        if(exception is WrappedThrowable) {
            throw exception.cause
        }
    }

    /**
     * Writes the low n bytes of value big-endian: n = 2 and 258 give [01 02]; higher bytes are
     * dropped.
     */
    @JvmStatic
    fun longToBytes(n: Int, value: Long): ByteArray {
        val out = ByteArray(n)
        var tmp = value
        for (i in n - 1 downTo 0) {
            out[i] = tmp.toByte()
            tmp = tmp ushr 8
        }
        return out
    }

    @JvmStatic
    @Throws(Exception::class)
    fun callWithLaxStrictMode(operation: Callable<*>): Any? {
        val policy = StrictMode.getThreadPolicy()
        // The previous policy is restored in finally even when the call throws; the exception
        // still propagates.
        try {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
            return operation.call()
        } finally {
            StrictMode.setThreadPolicy(policy)
        }
    }

}
