/*
 * Static helpers for several unrelated jobs: colour alpha arithmetic, structural equality and
 * hashing, hex and BER-TLV encoding, DOM-to-XOM conversion, media-type parsing and reading Flutter
 * manifest settings. deepEquals and deepHashCode recurse through arrays, lists and maps and share
 * one floating-point rule (-0.0 counts as 0.0, NaN equals NaN), so values judged equal also hash
 * alike. parseTlvList turns bytes into TlvNode trees, which findTlvNode searches using a tag
 * decoded by hexToBytes; encodeBerLength and prefixWithLength build length fields in the same
 * encoding. convertElement walks a DOM subtree without recursion and calls createNodeFromElement
 * for each element it meets. loadNetworkPolicy feeds a policy XML resource through
 * readDomainConfig, which recurses and calls readDomain, and stores the collected domains as a
 * JSON string.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParserException;

import kotlin.text.CharsKt;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;

import okhttp3.MediaType;

import tlv.TlvNode;

import app.support.Preconditions;

import io.flutter.embedding.engine.loader.FlutterApplicationInfo;

import text.typeface.ThemeUtils;

public abstract class ObfuscatedUtils {

    // Media types (RFC 7231): type "/" subtype, then parameters ";" name "=" (token or quoted string),
    // where a token is one or more RFC 7230 tchar. Group 1 of a parameter is the name, group 2 a token
    // value and group 3 a quoted value.
    private static final String MEDIA_TOKEN = "([a-zA-Z0-9!#$%&'*+.^_`|~-]+)";
    /**
     * matchAt anchors the match at the given index, so the type must start at index 0 of the
     * input; group 1 is the type and group 2 the subtype.
     */
    private static final kotlin.text.Regex MEDIA_TYPE_SUBTYPE = new kotlin.text.Regex(MEDIA_TOKEN + "/" + MEDIA_TOKEN);
    /**
     * The whole name=value part is optional, so a bare ";" or "; " still matches with group 1
     * absent; parseMediaType skips such matches. Every match starts with ';' and so is never
     * empty.
     */
    private static final kotlin.text.Regex MEDIA_PARAMETER =
            new kotlin.text.Regex(";\\s*(?:" + MEDIA_TOKEN + "=(?:" + MEDIA_TOKEN + "|\"([^\"]*)\"))?");

    public ObfuscatedUtils() {
    }

    public ObfuscatedUtils(int ignored) {
    }

    public abstract t.l_2 createResponse(t.t_2 request, t.f info);

    public abstract b0.k_2 session(t.r transport, t.f info);

    /**
     * Scales the colour's existing alpha by alpha/255 rather than replacing it, using integer
     * division: a colour with alpha 200 and alpha 128 gives 200*128/255 = 100.
     */
    public static int scaleAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static final void checkToIndex(int toIndex, int size) {
        // toIndex is exclusive, so toIndex == size passes; only a larger value throws.
        if (toIndex <= size) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }

    /**
     * Compares values structurally: the same reference (including both null) is equal and a single
     * null is not. Arrays are compared element by element, lists in iteration order and maps by
     * key lookup, with deepEquals applied at every level. Boxed Double and Float go through
     * equalDoubles/equalFloats, and any other pair falls back to o1.equals(o2).
     */
    public static boolean deepEquals(Object o1, Object o2) {
        if (o1 != o2) {
            if (o1 == null || o2 == null) {
                return false;
            } else if (o1 instanceof byte[] && o2 instanceof byte[]) {
                return Arrays.equals((byte[]) o1, (byte[]) o2);
            } else if (o1 instanceof int[] && o2 instanceof int[]) {
                return Arrays.equals((int[]) o1, (int[]) o2);
            } else if (o1 instanceof long[] && o2 instanceof long[]) {
                return Arrays.equals((long[]) o1, (long[]) o2);
            } else if ((o1 instanceof double[] && o2 instanceof double[]) &&
                    ((double[]) o1).length == ((double[]) o2).length
                    ) {
                // Reached only when the lengths match. Arrays of different length skip this branch
                // and end at o1.equals(o2), which compares identity for two distinct arrays and so
                // returns false.
                for (int index = 0; index < ((double[]) o1).length; index++) {
                    if (!equalDoubles(((double[]) o1)[index], ((double[]) o2)[index])) {
                        return false;
                    }
                }
                return true;
            } else if ((o1 instanceof float[] && o2 instanceof float[]) &&
                    ((float[]) o1).length == ((float[]) o2).length
                    ) {
                for (int index = 0; index < ((float[]) o1).length; index++) {
                    if (!equalFloats(((float[]) o1)[index], ((float[]) o2)[index])) {
                        return false;
                    }
                }
                return true;
            } else if ((o1 instanceof Object[] && o2 instanceof Object[]) &&
                    ((Object[]) o1).length == ((Object[]) o2).length
                    ) {
                for (int index = 0; index < ((Object[]) o1).length; index++) {
                    if (!deepEquals(((Object[]) o1)[index], ((Object[]) o2)[index])) {
                        return false;
                    }
                }
                return true;
            } else if ((o1 instanceof List && o2 instanceof List) &&
                    ((List<?>) o1).size() == ((List<?>) o2).size()
                    ) {
                // The sizes already match, so both iterators run out together and elements are
                // compared pairwise in order.
                Iterator<?> itr1 = ((List<?>) o1).iterator();
                Iterator<?> itr2 = ((List<?>) o2).iterator();
                while (itr1.hasNext() && itr2.hasNext()) {
                    if (!deepEquals(itr1.next(), itr2.next())) {
                        return false;
                    }
                }
                return true;
            } else if ((o1 instanceof Map && o2 instanceof Map) &&
                    ((Map) o1).size() == ((Map) o2).size()
                    ) {
                // Every o1 entry is looked up by scanning o2's entries with deepEquals on the
                // keys, not with o2.get, so array keys with equal contents still match. The first
                // matching key decides: equal values count as found, unequal values return false
                // at once. The cost is quadratic in the map size.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o1).entrySet()) {
                    Object target = entry.getKey();
                    Iterator<?> itr = ((Map) o2).entrySet().iterator();
                    boolean found = false;
                    while (itr.hasNext()) {
                        Map.Entry<?, ?> right = (Map.Entry<?, ?>) itr.next();
                        if (deepEquals(target, right.getKey())) {
                            if (deepEquals(entry.getValue(), right.getValue())) {
                                found = true;
                                break;
                            } else {
                                return false;
                            }
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
                return true;
            } else if (o1 instanceof Double && o2 instanceof Double) {
                return equalDoubles(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
            } else if (o1 instanceof Float && o2 instanceof Float) {
                return equalFloats(((Number) o1).floatValue(), ((Number) o2).floatValue());
            } else {
                return o1.equals(o2);
            }
        } else {
            return true;
        }
    }

    /**
     * The ternary turns -0.0 into 0.0, because -0.0 == 0.0 is true and the literal is returned.
     * The == test already treats both zeros alike; the normalisation matters for the bit-based
     * hash in deepHashCode. The NaN check makes NaN equal to NaN, which == alone never does:
     * equalDoubles(NaN, NaN) is true.
     */
    public static boolean equalDoubles(double target, double other) {
        target = target == 0.0 ? 0.0 : target;
        other = other == 0.0 ? 0.0 : other;
        return target == other || (
                Double.isNaN(target) && Double.isNaN(other)
        );
    }

    /**
     * Same rule as equalDoubles for floats: -0.0f counts as 0.0f and NaN equals NaN.
     */
    public static boolean equalFloats(float target, float other) {
        target = target == 0.0f ? 0.0f : target;
        other = other == 0.0f ? 0.0f : other;
        return target == other || (
                Float.isNaN(target) && Float.isNaN(other)
        );
    }

    /**
     * Mirrors deepEquals so that values it calls equal get the same hash. null hashes to 0, and
     * primitive int, long and byte arrays use Arrays.hashCode. Double and float arrays, and boxed
     * values, are hashed from their bits after -0.0 is mapped to 0.0, because -0.0 and 0.0 have
     * different bit patterns.
     */
    public static int deepHashCode(Object value) {
        int hash = 0;
        if (value == null) {
            return hash;
        } else if (value instanceof byte[]) {
            return Arrays.hashCode((byte[]) value);
        } else if (value instanceof int[]) {
            return Arrays.hashCode((int[]) value);
        } else if (value instanceof long[]) {
            return Arrays.hashCode((long[]) value);
        } else if (value instanceof double[]) {
            // Starting at 1 and applying 31*hash + element follows the List.hashCode scheme, so an
            // empty double array hashes to 1.
            hash = 1;
            for (double item : (double[]) value) {
                item = item == 0.0 ? 0.0 : item;
                long bits = Double.doubleToLongBits(item);
                // Folds the 64 bits into 32 by XOR-ing the high and low halves, the same scheme
                // Double.hashCode uses.
                hash = 31 * hash + (int) (bits ^ (bits >>> 32));
            }
            return hash;
        } else if (value instanceof float[]) {
            hash = 1;
            for (float item : (float[]) value) {
                item = item == 0.0f ? 0.0f : item;
                hash = 31 * hash + Float.floatToIntBits(item);
            }
            return hash;
        } else if (value instanceof Object[]) {
            hash = 1;
            for (Object item : (Object[]) value) {
                // Each element is hashed with deepHashCode, so nested arrays contribute their
                // contents rather than their identity.
                hash = 31 * hash + deepHashCode(item);
            }
            return hash;
        } else if (value instanceof List) {
            hash = 1;
            for (Object item : (List<?>) value) {
                hash = 31 * hash + deepHashCode(item);
            }
            return hash;
        } else if (value instanceof Map) {
            // Each entry contributes (31 * keyHash) XOR valueHash and the contributions are
            // summed. Addition does not depend on order, so maps with the same entries hash alike
            // whatever their iteration order.
            for (Map.Entry<?, ?> item : ((Map<?, ?>) value).entrySet()) {
                int k = 31 * deepHashCode(item.getKey());
                int v = deepHashCode(item.getValue());
                hash += k ^ v;
            }
            return hash;
        } else if (value instanceof Double) {
            double item = ((Number) value).doubleValue();
            item = item == 0.0 ? 0.0 : item;
            long bits = Double.doubleToLongBits(item);
            return (int) (bits ^ (bits >>> 32));
        } else if (value instanceof Float) {
            float item = ((Number) value).floatValue();
            item = item == 0.0f ? 0.0f : item;
            return Float.floatToIntBits(item);
        } else {
            return value.hashCode();
        }
    }

    /**
     * Logs only when the "Vision" tag is loggable at ERROR. At DEBUG level the exception goes to
     * Log.e as a throwable, so its stack trace is printed. Otherwise a single line "message:
     * error.toString()" is logged. A format string that does not fit args makes String.format
     * throw before anything is logged.
     */
    public static void logError(Exception error, String format, Object... args) {
        if (Log.isLoggable("Vision", Log.ERROR)) {
            if (Log.isLoggable("Vision", Log.DEBUG)) {
                Log.e("Vision", String.format(format, args), error);
                return;
            }
            String message = String.format(format, args);
            String errorText = String.valueOf(error);
            // Sizes the builder exactly: the message, 2 characters for ": ", then the error text.
            int capacity = message.length() + 2 + errorText.length();
            Log.e("Vision", new StringBuilder(capacity).append(message).append(": ").append(errorText).toString());
        }
    }

    /**
     * Returns the first non-null findByTag(tag) result in list order, skipping null entries; null when
     * nothing matches or the list is empty.
     */
    public static TlvNode findTlvNode(String hexTag, ArrayList nodes) {
        byte[] tag = hexToBytes(hexTag);
        TlvNode found = null;
        for (int i = 0; i < nodes.size(); i++) {
            TlvNode node = (TlvNode) nodes.get(i);
            if (node != null) {
                // Once the loop ends, found is always null, because any non-null result has
                // already been returned.
                found = node.findByTag(tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return found;
    }

    /**
     * Returns "0" for null, NaN or infinite input. Otherwise the value is multiplied by 100 and
     * rounded half up.
     */
    public static String floatToPercentString(Float floatsToParse) {
        String toParse = "0";
        if (floatsToParse != null && !floatsToParse.isNaN() && !floatsToParse.isInfinite()) {
            // Float.toString gives the shortest decimal form, so 0.1f becomes "0.1" (result "10")
            // instead of the binary expansion 0.100000001...; 0.125f becomes 12.5 and rounds to
            // "13". toPlainString keeps large values such as 1.0E10 out of exponent notation.
            return new BigDecimal(Float.toString(floatsToParse)).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        return toParse;
    }

    /**
     * Decodes two hex characters per byte, case-insensitively: "0a1F" gives {0x0A, 0x1F}. A null
     * input returns null. The array size is length/2, so an odd final character is never read. A
     * pair that is not hex throws inside the try and leaves that byte at 0.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] bytes = null;
        if (hexStr != null) {
            bytes = new byte[hexStr.length() / 2];
            char[] chars = hexStr.toUpperCase().toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                StringBuffer buff = new StringBuffer("");
                buff.append(String.valueOf(chars[(i * 2)])).append(String.valueOf(chars[i * 2 + 1]));
                try {
                    bytes[i] = (byte) (Integer.parseInt(buff.toString(), 16));
                } catch (Exception ex) {
                }
            }
        }
        return bytes;
    }

    public static String toHexString(byte[] b) {
        return bytesToHex(b);
    }

    /**
     * Each byte is written as two uppercase hex digits. Formatter treats a negative byte as
     * unsigned, so (byte) -1 becomes "FF". A null or empty array gives "".
     */
    public static String bytesToHex(byte[] b) {
        String hexString = "";
        if (b == null || b.length <= 0) {
            return hexString;
        }
        StringBuilder sb = new StringBuilder(b.length * 2 + 1);
        for (int i = 0; i < b.length; i++) {
            try {
                String s = String.format("%02X", b[i]);
                sb.append(s);
            } catch (Exception ex) {
                // Any formatting failure writes two spaces in place of the digits, which keeps the
                // output at two characters per byte.
                sb.append("  ");
            }
            sb.append("");
        }
        hexString = sb.toString();
        return hexString;
    }

    /**
     * Writes each byte as one character with %c. Formatter accepts only valid code points, so a
     * negative byte (0x80 to 0xFF) throws and becomes "<?>": {0x41, (byte) 0xC3} gives "A<?>".
     */
    public static String bytesToChars(byte[] b) {
        String hexString = "";
        if (b == null || b.length <= 0) {
            return hexString;
        }
        int count = b.length;
        if (count <= 0) {
            return hexString;
        }
        StringBuilder sb = new StringBuilder(b.length + 1);
        for (int i = 0; i < count; i++) {
            try {
                String s = String.format("%c", b[i]);
                sb.append(s);
            } catch (Exception ex) {
                sb.append("<?>");
            }
        }
        hexString = sb.toString();
        return hexString;
    }

    /**
     * Encodes a BER definite length. Values below 128 use one byte. Larger values use a first byte
     * of 0x80 + n followed by n big-endian bytes. count grows until length / 256^count drops below
     * 1: 200 gives {0x81, 0xC8} and 300 gives {0x82, 0x01, 0x2C}.
     */
    public static byte[] encodeBerLength(int length) {
        if (length < 128) {
            return new byte[]{(byte) length};
        }
        int count = 1;
        double r = length;
        while ((r / Math.pow(256, count)) >= 1) {
            count++;
        }
        byte[] bytes = new byte[count + 1];
        bytes[0] = (byte) (128 + count);
        for (int i = 0, j = count; i < count; i++) {
            // j counts down from count-1, so the most significant byte is written first, as the
            // length byte count requires.
            bytes[i + 1] = (byte) ((length >> ((--j) * 8)) & 0xFF);
        }
        return bytes;
    }

    public static String prefixWithLength(String input, String data) {
        // data is hex text, so its byte count is length/2. input "5A" with data "0102" gives "5A"
        // + "02" + "0102" = "5A020102".
        return input + bytesToHex(encodeBerLength((data.length() / 2))) + data;
    }

    /**
     * alpha is a 0..1 factor applied to the colour's own alpha and rounded: alpha 255 with factor
     * 0.5 gives round(127.5) = 128. The result is drawn over background with source-over
     * compositing.
     */
    public static int compositeWithAlpha(float alpha, @ColorInt int background, @ColorInt int color) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, (int)Math.round(Color.alpha(color) * alpha)), background);
    }

    public static int resolveViewStyle(View view, int defStyleAttr) {
        // The lookup is keyed by the view's canonical class name. That name is null for anonymous
        // and local classes.
        return ThemeUtils.getRequiredThemeInt(view.getContext(), view.getClass().getCanonicalName(), defStyleAttr);
    }

    /**
     * Builds a XOM copy of the DOM subtree under domElement by walking it in document order with
     * an explicit cursor. current is the DOM position and currentNode is the XOM parent that
     * receives the next converted node. Both move down and up together, and the walk ends when it
     * climbs back to domElement. An element without children returns a single-element Nodes at
     * once.
     */
    public static nu.xom.Nodes convertElement(Element domElement, nu.xom.NodeFactory factory) {
        nu.xom.Element rootNode = createNodeFromElement(domElement, factory);
        Node current = domElement;
        nu.xom.ParentNode currentNode = rootNode;
        while (true) {
            boolean skipChildren = false;
            // walk to the next DOM node in document order, climbing back up when a subtree is done
            while (true) {
                if (current.hasChildNodes() && !skipChildren) {
                    current = current.getFirstChild();
                    break;
                }
                // Back at the root with no unvisited sibling or child left, so the copy is
                // complete. domElement's own siblings are never visited.
                if (current == domElement) {
                    return new nu.xom.Nodes(rootNode);
                }
                if (current.getNextSibling() != null) {
                    current = current.getNextSibling();
                    break;
                }
                // Each climb in the DOM is matched by one step to currentNode's parent, keeping both
                // positions in step.
                current = current.getParentNode();
                nu.xom.ParentNode ancestor = currentNode.getParent();
                // At the top the XOM root has no parent, so currentNode stays on it rather than
                // becoming null.
                if (ancestor != null) {
                    currentNode = ancestor;
                }
                // Set after a climb so the next pass moves on to the parent's sibling instead of
                // descending again into the subtree just finished.
                skipChildren = true;
            }

            if (current.getNodeType() == Node.ELEMENT_NODE) {
                nu.xom.Element newNodeChild = createNodeFromElement((Element) current, factory);
                currentNode.appendChild(newNodeChild);
                // Only an element with children becomes the new parent. A childless element never
                // gets a matching climb, so making it current would append its following siblings
                // inside it.
                if (current.hasChildNodes()) {
                    currentNode = newNodeChild;
                }
            } else {
                short newNodeType = current.getNodeType();
                nu.xom.Nodes newNodeSet;
                switch (newNodeType) {
                    case Node.ELEMENT_NODE:
                        newNodeSet = convertElement((Element) current, factory);
                        break;
                    case Node.TEXT_NODE:
                    case Node.CDATA_SECTION_NODE:
                        // Text and CDATA are both passed to makeText, so CDATA boundaries are not
                        // kept in the copy.
                        newNodeSet = factory.makeText(((Text) current).getNodeValue());
                        break;
                    case Node.COMMENT_NODE:
                        newNodeSet = factory.makeComment(((Comment) current).getNodeValue());
                        break;
                    case Node.DOCUMENT_TYPE_NODE:
                        DocumentType dt = (DocumentType) current;
                        newNodeSet = factory.makeDocType(dt.getName(), dt.getPublicId(), dt.getSystemId());
                        // Only the first DocType in the returned set receives the internal subset.
                        for (int k = 0; k < newNodeSet.size(); k++) {
                            nu.xom.Node node = newNodeSet.get(k);
                            if (node instanceof nu.xom.DocType) {
                                ((nu.xom.DocType) node).setInternalDTDSubset(dt.getInternalSubset());
                                break;
                            }
                        }
                        break;
                    case Node.PROCESSING_INSTRUCTION_NODE:
                        ProcessingInstruction pi = (ProcessingInstruction) current;
                        newNodeSet = factory.makeProcessingInstruction(pi.getTarget(), pi.getNodeValue());
                        break;
                    default:
                        throw new nu.xom.XMLException(new StringBuffer("Unexpected DOM node type: ").append(newNodeType).toString());
                }
                // The factory may return any number of nodes for one DOM node, so every returned
                // node is appended to the current parent in order.
                for (int k = 0; k < newNodeSet.size(); k++) {
                    currentNode.appendChild(newNodeSet.get(k));
                }
            }
        }
    }

    /**
     * Copies the element's qualified tag name and namespace URI into a new XOM element, then
     * converts each attribute. Namespace declarations become namespace declarations on the
     * element, and other attributes are checked and added. The method returns null when an
     * attribute's prefix and namespace cannot be represented.
     */
    public static nu.xom.Element createNodeFromElement(Element domElement, nu.xom.NodeFactory factory) {
        nu.xom.Element newNode;
        String ns = domElement.getNamespaceURI();
        String qName = domElement.getTagName();

        if (domElement.getParentNode() == null || domElement.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
            newNode = new nu.xom.Element(qName, ns);
        } else {
            newNode = new nu.xom.Element(qName, ns);
        }

        /* Handle any attributes */
        NamedNodeMap domAtts = domElement.getAttributes();
        for (int i = 0; i < domAtts.getLength(); i++) {
            Attr domAtt = (Attr) domAtts.item(i);
            String name = domAtt.getName();
            String prefix = domAtt.getNamespaceURI();
            String value = domAtt.getValue();
            // Here prefix holds the attribute's namespace URI; null is turned into "" so the
            // equals checks below never meet null.
            if (prefix == null) prefix = "";
            // Attributes in the xmlns namespace are namespace declarations: the one named xmlns is
            // skipped, and xmlns:p records p with its URI unless p is already bound to that URI.
            if (prefix.equals("http://www.w3.org/2000/xmlns/")) {
                // namespace declarations become namespaces of the element, not attributes
                if (!name.equals("xmlns")) {
                    name = name.substring(name.indexOf(':') + 1);
                    if (!value.equals(newNode.getNamespaceURI(name))) {
                        newNode.addNamespaceDeclaration(name, value);
                    }
                }
            } else {
                // The attribute's parts are gathered and checked here; the Attribute is built
                // from them at the end.
                String attValue = "";
                String attPrefix = "";
                String attLocalName;
                String attUri;
                nu.xom.Attribute.Type attType;
                nu.xom.Element attParent = null;

                // Splits a qualified name: "xml:lang" gives attPrefix "xml" and name "lang". index
                // > 0 means a name that starts with ':' keeps its whole text as the local name.
                int index = name.indexOf(':');
                if (index > 0) {
                    String pref = name.substring(0, index);
                    attPrefix = pref;
                    name = name.substring(index + 1);
                }
                if (name.equals("xmlns")) {
                    throw new nu.xom.IllegalNameException("The Attribute class is not used for namespace declaration attributes.");
                } else {
                    attLocalName = name;
                }

                String pfx = attPrefix;
                if (pfx == null)
                    pfx = "";

                if (pfx.equals("xmlns")) {
                    throw new nu.xom.IllegalNameException("Attribute objects are not used to represent " + " namespace declarations");
                }

                // The xml prefix and the XML namespace must go together. xml:lang in any other
                // namespace throws, and so does an attribute in that namespace under another
                // prefix.
                if (pfx.equals("xml") && !prefix.equals("http://www.w3.org/XML/1998/namespace")) {
                    throw new nu.xom.NamespaceConflictException("Wrong namespace URI for xml prefix: " + prefix);
                }
                if (prefix.equals("http://www.w3.org/XML/1998/namespace") && !pfx.equals("xml")) {
                    throw new nu.xom.NamespaceConflictException("Wrong prefix for the XML namespace: " + pfx);
                }
                // A prefixed attribute needs a namespace URI; an empty one throws.
                if (pfx.length() != 0) {
                    if (prefix.length() == 0) {
                        throw new nu.xom.NamespaceConflictException("Attribute prefixes must be declared.");
                    }
                    String ns2 = null;
                    if (attParent != null
                            && (ns2 = attParent.getNamespaceURI(pfx)) != null
                            && !ns2.equals(prefix)
                            ) {
                        com.google.android.material.slider.a_2.n(new StringBuffer("New prefix ").append(pfx)
                                .append("conflicts with existing namespace declaration"));
                        return null;
                    }

                    attUri = prefix;
                    attPrefix = pfx;

                } else {

                    // An unprefixed attribute that has a namespace URI cannot be represented, so
                    // the method returns null instead of an element.
                    if (prefix.length() != 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("Unprefixed attribute ").append(attLocalName);
                        buffer.append(" cannot be in default namespace ").append(prefix);
                        com.google.android.material.slider.a_2.n(buffer);
                        return null;
                    }

                    attPrefix = "";
                    attUri = "";
                }
                // xml:id values are whitespace-normalised (trimmed, runs of white space made one
                // space) before being stored and get type ID; every other attribute is undeclared.
                if (
                    "xml".equals(attPrefix)
                    &&
                    "id".equals(attLocalName)
                    ) {
                    // For example, "  a\t\tb " is stored as "a b".
                    value = value.trim().replaceAll("[ \\t\\r\\n]+", " ");
                }
                attValue = value;

                if (
                        "xml".equals(attPrefix)
                        &&
                        "id".equals(attLocalName)
                        ) {
                    attType = nu.xom.Attribute.Type.ID;
                }
                else
                    attType = nu.xom.Attribute.Type.UNDECLARED;
                // The Attribute constructor checks the name, the namespace URI and the value.
                nu.xom.Attribute newAtt = new nu.xom.Attribute(
                        attPrefix.length() == 0 ? attLocalName : attPrefix + ":" + attLocalName,
                        attUri, attValue, attType);

                // The list holds only newAtt, so the loop always takes the addAttribute branch.
                List<nu.xom.Node> toAdd = new ArrayList<>(1);
                toAdd.add(newAtt);
                for (int j = 0; j < toAdd.size(); j++) {
                    nu.xom.Node curCont = toAdd.get(j);
                    if (curCont instanceof nu.xom.Attribute) {
                        newNode.addAttribute((nu.xom.Attribute) curCont);
                    } else {
                        newNode.appendChild(curCont);
                    }
                }

            }
        }
        return newNode;
    }

    /**
     * Checks contentType against the media-type grammar before handing it to OkHttp. The
     * type/subtype must start at index 0, and then each parameter must match exactly where the
     * previous match ended. For "text/plain; charset=utf-8" the type match ends at index 9, the
     * parameter covers indexes 10 to 24, and idx reaches the length 25, so the text is accepted.
     */
    public static MediaType parseMediaType(String contentType) {
        MatchResult typeMatch = MEDIA_TYPE_SUBTYPE.matchAt(contentType, 0);
        if (typeMatch == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + contentType + '\"');
        }
        String group = typeMatch.getGroupValues().get(1);
        String type = group.toLowerCase(Locale.ROOT);

        group = typeMatch.getGroupValues().get(2);
        String subtype = group.toLowerCase(Locale.ROOT);

        ArrayList<String> parameterNamesAndValues = new ArrayList<>();
        // getRange().getLast() is the inclusive last index, so s + 1 is the first character not
        // yet matched.
        int s = typeMatch.getRange().getLast();
        int idx;
        while (true) {
            idx = s + 1;
            if (idx >= contentType.length()) {
                // The whole text checked out; OkHttp builds the MediaType from it.
                return MediaType.get(contentType);
            }
            // Every parameter match consumes at least the ';', so the loop always advances.
            // "text/plain;charset" matches only ";" at 10. At 11 "charset" does not start with
            // ';', so the loop breaks and the exception quotes "charset".
            MatchResult parameterMatch = MEDIA_PARAMETER.matchAt(contentType, idx);
            if (parameterMatch == null) {
                break;
            }
            MatchGroupCollection groups = parameterMatch.getGroups();

            MatchGroup dParam = groups.get(1);
            String parameterName = dParam != null ? dParam.getValue() : null;

            if (parameterName == null) {
                s = parameterMatch.getRange().getLast();
                continue;
            }
            dParam = groups.get(2);
            String parameterValue;
            // When the token group is absent, the alternation guarantees the quoted group matched,
            // and its value is taken without the double quotes. A token value wrapped in single
            // quotes longer than 2 characters loses them: "'x'" becomes "x", while "''" is kept as
            // is.
            if ((parameterValue = dParam != null ? dParam.getValue() : null) == null) {
                dParam = groups.get(3);
                parameterValue = dParam.getValue();
            } else if (parameterValue.length() > 0 &&
                    CharsKt.equals(parameterValue.charAt(0), '\'', false) &&
                    parameterValue.length() > 0 &&
                    CharsKt.equals(parameterValue.charAt(parameterValue.length() - 1), '\'', false) &&
                    parameterValue.length() > 2) {
                // strip the surrounding single quotes
                parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
            }

            parameterNamesAndValues.add(parameterName);
            parameterNamesAndValues.add(parameterValue);
            s = parameterMatch.getRange().getLast();
        }
        throw new IllegalArgumentException("Parameter is not formatted correctly: \"" +
                contentType.substring(idx) + "\" for: \"" + contentType + '\"');
    }

    /**
     * Any IllegalArgumentException during parsing yields null instead of propagating.
     */
    public static MediaType jsonMediaType() {
        try {
            return parseMediaType("application/json");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reads this app's manifest meta-data into a FlutterApplicationInfo. Returns null when the package info cannot
     * be read; an unreadable network-policy resource only leaves that field null.
     */
    public static FlutterApplicationInfo loadNetworkPolicy(Context context) {
        // Reads the app's own ApplicationInfo with GET_META_DATA so that metaData is filled. Any
        // Throwable raised after this point is rethrown unchanged through sneakyThrow.
        try {
            ApplicationInfo appInfo;
            try {
                PackageManager pm = context.getPackageManager();
                appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Preconditions.throwRuntime(e.getMessage(), e);
                return null;
            }
            String appId = null;
            if (appInfo.metaData != null) {
                // The first key is tried and the second serves as a fallback when it is absent;
                // pages below uses the same pattern.
                appId = appInfo.metaData.getString(j5.f.a.key, null);
                if (appId == null) {
                    appId = appInfo.metaData.getString(j5.f.b.key);
                }
            }
            if (appInfo.metaData != null) {
                appInfo.metaData.getString(j5.f.f.key, null);
            }
            if (appInfo.metaData != null) {
                appInfo.metaData.getString(j5.f.g.key, null);
            }
            String pages = null;
            if (appInfo.metaData != null) {
                pages = appInfo.metaData.getString(j5.f.c.key, null);
                if (pages == null) {
                    pages = appInfo.metaData.getString(j5.f.d.key);
                }
            }
            String networkPolicy = null;
            if (appInfo.metaData != null) {
                // A resource id of 0 is the default when the key is missing, and real resource ids
                // are positive, so only a present entry is parsed.
                final int policyResource = appInfo.metaData.getInt("io.flutter.network-policy", 0);
                if (policyResource > 0) {
                    JSONArray domainList = new JSONArray();
                    try (XmlResourceParser xmlParser = context.getResources().getXml(policyResource)) {
                        if (false) {
                            throw (XmlPullParserException) null;
                        }
                        int event;
                        // The first next() moves past the start of the document. After that, each
                        // top-level domain-config element is read with a parent cleartext setting
                        // of false.
                        xmlParser.next();
                        event = xmlParser.getEventType();
                        while (event != XmlResourceParser.END_DOCUMENT) {
                            if (event == XmlResourceParser.START_TAG && xmlParser.getName().equals("domain-config")) {
                                // readDomainConfig consumes the whole element, nested configs
                                // included, so this loop sees only top-level domain-config tags.
                                readDomainConfig(xmlParser, domainList, false);
                            }
                            event = xmlParser.next();
                        }
                        // Each entry is [domain, includeSubdomains, cleartextPermitted]. For
                        // example, <domain includeSubdomains="true">host</domain> inside a config
                        // with cleartextTrafficPermitted="true" gives [["host",true,true]].
                        networkPolicy = domainList.toString();
                    } catch (IOException | XmlPullParserException e) {
                        // an unreadable policy leaves the network policy unset
                    }
                }
            }
            final String snapshot_asset_path = appInfo.nativeLibraryDir;
            final boolean automatically_register_plugins =
                    appInfo.metaData == null || appInfo.metaData.getBoolean("io.flutter.automatically-register-plugins", true);
            return new FlutterApplicationInfo(appId, pages, networkPolicy, snapshot_asset_path, automatically_register_plugins);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects the parser on a domain start tag. includeSubdomains defaults to false. On success
     * one entry is appended and the parser is left on the domain's end tag, which
     * readDomainConfig's loop then steps past.
     */
    public static void readDomain(XmlResourceParser xmlParser, JSONArray domainList, boolean parentCleartextPermitted) throws IOException, XmlPullParserException {
        boolean includeSubdomains = xmlParser.getAttributeBooleanValue(null, "includeSubdomains", false);
        xmlParser.next();
        if (xmlParser.getEventType() == XmlResourceParser.TEXT) {
            String domain = xmlParser.getText().trim();
            JSONArray domainInfo = new JSONArray();
            domainInfo.put(domain);
            domainInfo.put(includeSubdomains);
            domainInfo.put(parentCleartextPermitted);
            domainList.put(domainInfo);
            xmlParser.next();
            if (xmlParser.getEventType() != XmlResourceParser.END_TAG) {
                com.google.android.material.slider.a_2.u("Expected end of domain tag");
            }
        } else {
            com.google.android.material.slider.a_2.u("Expected text");
        }
    }

    /**
     * cleartextTrafficPermitted defaults to the enclosing config's value, so nested configs
     * inherit it unless they override it.
     */
    public static void readDomainConfig(XmlResourceParser xmlParser, JSONArray domainList, boolean parentCleartextPermitted) throws IOException, XmlPullParserException {
        boolean cleartextPermitted = xmlParser.getAttributeBooleanValue(null, "cleartextTrafficPermitted", parentCleartextPermitted);
        int event;
        do {
            event = xmlParser.next();
            // Child domain and domain-config elements consume up to their own end tags, so the
            // first END_TAG this loop reads is this config's own, and the loop stops there.
            if (event == XmlResourceParser.START_TAG) {
                if (xmlParser.getName().equals("domain")) {
                    readDomain(xmlParser, domainList, cleartextPermitted);
                } else if (xmlParser.getName().equals("domain-config")) {
                    readDomainConfig(xmlParser, domainList, cleartextPermitted);
                } else {
                    // skip any other tag up to its end tag
                    String parentTag = xmlParser.getName();
                    int parentEvent = xmlParser.getEventType();
                    while (!(parentEvent == XmlResourceParser.END_TAG && xmlParser.getName() == parentTag)) {
                        parentEvent = xmlParser.next();
                    }
                }
            }
        } while (event != XmlResourceParser.END_TAG);
    }

    /**
     * Parses BER-TLV bytes into a flat list of sibling nodes, alternating between reading a tag
     * and reading a length plus value. A null input gives an empty list. If data ends right after
     * a tag, the loop exits and that tag produces no node.
     */
    public static ArrayList<TlvNode> parseTlvList(byte[] data) {
        ArrayList<TlvNode> nodes = new ArrayList<TlvNode>();
        if (data == null) {
            return nodes;
        }
        byte[] valTag = null;
        boolean bTag = true;
        // idx is an index into data
        int idx = 0;
        while (idx < data.length) {
            if (bTag) {
                byte ch = 0;
                int tagSize = 0;
                // read the tag
                ByteArrayOutputStream tag = new ByteArrayOutputStream();

                boolean doread = true;
                // A first tag byte whose low five bits are all 1 (0x1F) means more tag bytes
                // follow; each later byte continues the tag while its top bit is set. 9F 02 is a
                // two-byte tag and 84 a one-byte tag.
                while (doread && idx < data.length) {
                    ch = data[idx];
                    idx++;
                    tag.write(ch);
                    if (tagSize == 0) {
                        if ((ch & 0x1F) != 0x1F) {
                            doread = false;
                        }
                    } else {
                        if ((ch & 0x80) != 0x80) {
                            doread = false;
                        }
                    }
                    ++tagSize;
                }

                byte[] t2 = tag.toByteArray();
                bTag = false;
                valTag = Arrays.copyOf(t2, t2.length);
            } else {
                byte ch;
                int valLen;
                ch = data[idx];
                // check if the length is encoded as a multi-byte value or a single byte value
                if ((ch & 0x80) == 0x80) {
                    // the low bits give the count of length bytes that follow
                    int lenBytes = ch & 0x7F;
                    ++idx;
                    valLen = 0;
                    for (int k = 0; k < lenBytes && idx < data.length; k++) {
                        // Long-form lengths are big-endian: 82 01 2C reads two bytes and gives
                        // 0x012C = 300, the inverse of encodeBerLength.
                        valLen = (valLen << 8) + (data[idx] & 0xFF);
                        ++idx;
                    }
                } else {
                    valLen = ch & 0x7F;
                    ++idx;
                }
                byte[] subData = null;
                if (valLen > 0) {
                    // get the data...
                    int lastIdx = idx + valLen;
                    // A length that runs past the end of data is cut to the bytes that remain, and
                    // idx advances only by the bytes actually copied.
                    if (lastIdx > data.length) {
                        lastIdx = data.length;
                    }
                    int sz = lastIdx - idx;
                    if (sz > 0) {
                        subData = new byte[sz];
                        System.arraycopy(data, idx, subData, 0, sz);
                    }
                    idx += sz;
                }
                bTag = true;
                // a constructed tag holds nested TLV nodes
                if (valTag != null && valTag.length > 0 && (valTag[0] & 0x20) == 0x20) {
                    TlvNode n = new TlvNode();
                    n.setTagAndValue(valTag, null);
                    if (subData != null) {
                        ArrayList<TlvNode> subNodes = parseTlvList(subData);
                        for (int i = 0; i < subNodes.size(); ++i) {
                            TlvNode prim = subNodes.get(i);
                            n.addChild(prim);
                        }
                    }
                    nodes.add(n);
                } else {
                    // A primitive node with a zero length gets a null value rather than an empty
                    // array.
                    TlvNode n = new TlvNode(valTag, subData);
                    nodes.add(n);
                }
            }
        }
        return nodes;
    }

    /**
     * Type erasure turns the cast to T into a no-op, so a checked Throwable escapes without
     * wrapping or a throws clause. The RuntimeException return type only lets callers write "throw
     * sneakyThrow(...)"; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
