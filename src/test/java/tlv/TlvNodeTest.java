/*
 * Checks that a tagless root encodes only its children, that a constructed node's length counts
 * its child's whole tag-length-value, that findByTag reaches nested nodes, and that the hex
 * helpers round-trip.
 */
package tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.parcel.ParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reader commands as BER-TLV trees, and the hex helpers the reader code logs and parses with. */
@RunWith(RobolectricTestRunner.class)
public class TlvNodeTest {
    @Test
    public void constructedNodeEncodesItsChildrenAndFindsThemByTag() {
        TlvNode root = new TlvNode();
        TlvNode template = new TlvNode(new byte[] {(byte) 0xFA}, null);
        TlvNode amount = new TlvNode(new byte[] {(byte) 0x9F, 0x02}, new byte[] {0x00, 0x00, 0x01, 0x00});
        template.addChild(amount);
        root.addChild(template);

        // FA's length 07 is the child's 2 tag bytes, 1 length byte and 4 value bytes; the tagless
        // root adds no tag or length of its own.
        assertArrayEquals(new byte[] {(byte) 0xFA, 0x07, (byte) 0x9F, 0x02, 0x04, 0x00, 0x00, 0x01, 0x00}, root.encode());
        // assertSame: the lookup returns the very node added two levels down.
        assertSame(amount, root.findByTag(new byte[] {(byte) 0x9F, 0x02}));
    }

    @Test
    public void hexHelpersRoundTripWithSeparator() {
        byte[] data = {0x0A, (byte) 0xFF, 0x00};
        String hex = ParcelReader.bytesToHex(":", data);
        // Every byte is followed by the separator, the last one included, and hexStringToBytes
        // accepts that trailing separator when parsing back.
        assertEquals("0A:FF:00:", hex);
        assertArrayEquals(data, ParcelReader.hexStringToBytes(hex, ":"));
    }
}
