package asn1

import com.google.android.material.slider.a_2
import java.io.IOException

abstract class ASN1Set : ASN1Primitive, Iterable<ASN1Encodable> {
    @JvmField
    val elements: Array<ASN1Encodable>
    @JvmField
    var sortedElements: Array<ASN1Encodable>?

    constructor(v: ASN1Elements?) : super() {
        if (v == null) {
            a_2.A("'elementVector' cannot be null")
            // A null vector never produces a set.
            throw NullPointerException()
        }
        elements = v.toArray()
        // Zero or one element is already in order, so the array serves as its own sorted form;
        // null tells sortedCopy to sort.
        sortedElements = if (elements.size < 2) elements else null
    }

    constructor() : super() {
        elements = ASN1Elements.EMPTY
        sortedElements = elements
    }

    constructor(forceCopy: Boolean, elements: Array<ASN1Encodable>) : super() {
        this.elements = elements
        this.sortedElements = if (!forceCopy && elements.size >= 2) null else elements
    }

    constructor(elements: Array<ASN1Encodable>, sortedElements: Array<ASN1Encodable>?) : super() {
        this.elements = elements
        this.sortedElements = sortedElements
    }

    /**
     * Sums element hashes, so the result ignores order, matching asn1Equals, which compares sorted
     * copies. Hashes 3 and 5 give 2+1+3+5 = 11.
     */
    final override fun hashCode(): Int {
        var i = elements.size
        var hc = i + 1
        while (--i >= 0) {
            hc += elements[i].toASN1Primitive().hashCode()
        }
        return hc
    }

    final override fun iterator(): Iterator<ASN1Encodable> {
        // Iterates a copy, so the returned iterator never touches elements.
        val copy = if (elements.isEmpty()) ASN1Elements.EMPTY else elements.copyOf()
        return copy.asList().iterator()
    }

    final override fun asn1Equals(other: ASN1Primitive): Boolean {
        if (other !is ASN1Set) {
            return false
        }

        val length = elements.size
        if (other.elements.size != length) {
            return false
        }

        // The casts require sortedCopy to return a DERSetValue in every subclass.
        val thisSet = this.sortedCopy() as DERSetValue
        val thatSet = other.sortedCopy() as DERSetValue
        for (i in 0 until length) {
            val p1 = thisSet.elements[i].toASN1Primitive()
            val p2 = thatSet.elements[i].toASN1Primitive()
            if (p1 !== p2 && !p1.asn1Equals(p2)) {
                return false
            }
        }

        return true
    }

    final override fun isConstructed(): Boolean {
        return true
    }

    final override fun toString(): String {
        val length = elements.size
        if (length == 0) {
            return "[]"
        }

        val buf = StringBuffer()
        buf.append('[')

        var i = 0
        while (true) {
            buf.append(elements[i])
            if (++i < length) {
                buf.append(", ")
            } else {
                buf.append(']')
                return buf.toString()
            }
        }
    }

    /**
     * Sorts lazily by DER encoding and caches the result in sortedElements. The two largest
     * elements seen so far are held in t0E/t1E, while smaller ones are written two slots behind i,
     * so slot i-2 is always free to receive an element.
     */
    override fun sortedCopy(): ASN1Primitive {
        if (sortedElements == null) {
            val copy = elements.copyOf()
            val length = copy.size
            // Cached before sorting; the sort then reorders this same array in place.
            sortedElements = copy

            if (length >= 2) {
                var t0E = copy[0]
                var t1E = copy[1]

                // An element that fails to encode yields null here and ends the sort with
                // NullPointerException.
                var t0 = encodeElement(t0E)!!
                var t1 = encodeElement(t1E)!!

                if (isEncodingLess(t1, t0)) {
                    val tmpE = t0E
                    t0E = t1E
                    t1E = tmpE

                    val tmp = t0
                    t0 = t1
                    t1 = tmp
                }

                for (i in 2 until length) {
                    val tE = copy[i]
                    val t = encodeElement(tE)!!

                    if (isEncodingLess(t1, t)) {
                        // t0 < t1 < t

                        // Stride t0
                        copy[i - 2] = t0E

                        t0E = t1E
                        t0 = t1

                        t1E = tE
                        t1 = t
                    } else if (isEncodingLess(t0, t)) {
                        // t0 < t < t1

                        // Stride t0
                        copy[i - 2] = t0E

                        t0E = tE
                        t0 = t
                    } else {
                        // t < t0 < t1

                        // Insert t into the already strided part
                        var j = i - 1
                        // Shifts entries of the written part up one slot until one encodes below
                        // t; reaching slot 0 places t first.
                        while (--j > 0) {
                            val max2E = copy[j - 1]

                            if (isEncodingLess(encodeElement(max2E)!!, t)) {
                                break
                            }

                            copy[j] = max2E
                        }

                        copy[j] = tE
                    }
                }

                copy[length - 2] = t0E
                copy[length - 1] = t1E
            }
        }

        val derSet = DERSetValue(true, sortedElements!!)
        derSet.cachedLength = -1
        return derSet
    }

    override fun toDLObject(): ASN1Primitive {
        val dlSet = DLSetValue(elements, sortedElements)
        dlSet.cachedLength = -1
        return dlSet
    }

    companion object {
        @JvmField
        val setType = UniversalType(ASN1Set::class.java, 17)

        @JvmStatic
        fun isEncodingLess(e1: ByteArray, e2: ByteArray): Boolean {
            // The constructed bit 0x20 of the tag octet is ignored
            val tag1 = e1[0].toInt() and 0xdf
            val tag2 = e2[0].toInt() and 0xdf
            if (tag1 != tag2) {
                return tag1 < tag2
            }

            val p1Len = e1.size
            val p2Len = e2.size
            // Ties count as less, and bytes compare unsigned. For [04 01 05] vs [04 01 07], oFsLen
            // is 2, index 1 matches, and 05 <= 07 gives true.
            val oFsLen = minOf(p1Len, p2Len) - 1

            for (fsPos in 1 until oFsLen) {
                if (e1[fsPos] != e2[fsPos]) {
                    return (e1[fsPos].toInt() and 0xFF) < (e2[fsPos].toInt() and 0xFF)
                }
            }

            return (e1[oFsLen].toInt() and 0xFF) <= (e2[oFsLen].toInt() and 0xFF)
        }

        @JvmStatic
        fun encodeElement(element: ASN1Encodable): ByteArray? {
            try {
                return element.toASN1Primitive().getEncoded()
            } catch (ex: IOException) {
                a_2.s("cannot encode object added to SET")
                return null
            }
        }
    }
}
