/*
 * Checks media-type parsing on well-formed and malformed text, and that a TLV lookup by hex tag
 * finds tags nested inside constructed nodes as well as at top level.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tlv.TlvNode;

/** The helpers the HTTP and reader code rest on: media-type parsing and BER-TLV lookup. */
@RunWith(RobolectricTestRunner.class)
public class ObfuscatedUtilsTest {
    @Test
    public void parseMediaTypeReadsTypeSubtypeAndParameters() {
        // Type and subtype come back lower-cased, and the quoted charset comes back without its
        // quotes.
        MediaType type = ObfuscatedUtils.parseMediaType("Application/JSON; charset=\"utf-8\"");
        assertEquals("application", type.type());
        assertEquals("json", type.subtype());
        assertEquals("utf-8", type.parameter("charset"));
        // The JSON media type carries no charset parameter.
        assertEquals("application/json", ObfuscatedUtils.jsonMediaType().toString());
    }

    @Test
    public void parseMediaTypeRejectsMalformedText() {
        // Each string must throw IllegalArgumentException: one has no slash, one has a parameter
        // with no value, one has an empty parameter and an unclosed quote.
        for (String bad : new String[] {"text", "text/plain; charset", "text/plain;; x=\"1"}) {
            try {
                ObfuscatedUtils.parseMediaType(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // rejected
            }
        }
    }

    @Test
    public void findTlvNodeSearchesInsideConstructedTags() {
        // 6F (constructed, 7 bytes) holds 84 02 A0 00 and 5A 01 12; 9F02 follows at top level.
        byte[] data = ObfuscatedUtils.hexToBytes("6F078402A0005A01129F0201FF");
        ArrayList<TlvNode> nodes = ObfuscatedUtils.parseTlvList(data);
        // Only 6F and 9F02 are top-level nodes; 84 and 5A are children of 6F.
        assertEquals(2, nodes.size());
        // 5A is found only by searching inside 6F.
        assertArrayEquals(new byte[] {0x12}, ObfuscatedUtils.findTlvNode("5A", nodes).value);
        assertArrayEquals(new byte[] {(byte) 0xFF}, ObfuscatedUtils.findTlvNode("9F02", nodes).value);
        // A tag found nowhere in the tree gives null.
        assertNull(ObfuscatedUtils.findTlvNode("DF7A", nodes));
    }
}
