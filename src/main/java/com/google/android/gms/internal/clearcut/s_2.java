package com.google.android.gms.internal.clearcut;

import com.pax.renvanix.RenvaNixCommon;

import payment.json.PaymentResponseJson;

/** Small static helpers merged into one class; each method says which callers it serves. */
public final class s_2 {

    private s_2() {
    }

    /**
     * Tender type code from the Dart side to its name in RenvaNixCommon.TENDER_TYPES (payment
     * request handler). An unknown code throws IllegalArgumentException.
     */
    public static String a(Integer code) {
        for (String[] row : RenvaNixCommon.TENDER_TYPES) {
            if (row[0].equals(String.valueOf(code))) {
                return row[2];
            }
        }
        throw new IllegalArgumentException("tenderType " + code + " is not supported");
    }

    /**
     * Transaction type number from the Dart side (1 = first row of RenvaNixCommon.TRANS_TYPES) to
     * its name (payment request handler). An unknown number throws IllegalArgumentException.
     */
    public static String b(Integer type) {
        if (type < 1 || type > RenvaNixCommon.TRANS_TYPES.length) {
            throw new IllegalArgumentException("transType " + type + " is not supported");
        }
        return RenvaNixCommon.TRANS_TYPES[type - 1];
    }

    /** Logs prefix followed by value at info level under tag (reader links). */
    public static void m(int value, String prefix, String tag) {
        android.util.Log.i(tag, prefix + value);
    }

    /** Logs the message in builder followed by the exception at error level under tag (reader links). */
    public static void n(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception);
        android.util.Log.e(tag, builder.toString());
    }

    /** Tells the reader's listeners about event with data as a byte message (EMV reader). */
    public static void t(byte[] data, app.syvivia.AbstractTerminal reader, int event) {
        reader.notifyListeners(event, new app.bridge.CardMessage(data));
    }

    /** Appends value escaped for a JSON string, then the text that follows it (payment JSON). */
    public static void p(String value, String next, StringBuilder builder) {
        builder.append(PaymentResponseJson.escapeJson(value)).append(next);
    }

    /** Puts text into element, then appends child to parent (XML builders: the element and child are usually the same node). */
    public static void r(org.w3c.dom.Document doc, String text, org.w3c.dom.Element element, org.w3c.dom.Element parent, org.w3c.dom.Element child) {
        element.appendChild(doc.createTextNode(text));
        parent.appendChild(child);
    }

    /** base plus the length of text: the capacity of a message that embeds it (DynamiteLoader). */
    public static int j(int base, String text) {
        return base + String.valueOf(text).length();
    }

    /** Makes the four child OIDs a, b, c and d of oid (OID registries). */
    public static void s(asn1.ObjectIdentifier oid, String a, String b, String c, String d) {
        oid.branch(a);
        oid.branch(b);
        oid.branch(c);
        oid.branch(d);
    }
}
