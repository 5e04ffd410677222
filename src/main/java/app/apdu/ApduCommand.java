package app.apdu;

import java.io.ByteArrayOutputStream;

import tlv.TlvNode;
import util.ObfuscatedUtils;

/**
 * One reader message: a 2-byte header (a command id, or AA 00 for a frame) followed by TLVs, kept
 * as the children of this untagged node. In a frame from the reader, tag 81 is 4 bytes: the
 * message type (82 response, 83 notification, 84 data file), one byte, then the command id.
 */
public final class ApduCommand extends TlvNode {
    public final byte[] header;

    /** A null or empty body gives a message without TLVs. */
    public ApduCommand(byte[] header, byte[] body) {
        this.header = header;
        if (body != null) {
            for (Object node : ObfuscatedUtils.parseTlvList(body)) {
                addChild((TlvNode) node);
            }
        }
    }

    /** The message type: the first byte of tag 81, or 0 without it. */
    public final byte getStatus() {
        byte[] tag81 = getTagValue("81");
        return tag81 != null && tag81.length > 0 ? tag81[0] : 0;
    }

    /** The command id: bytes 2 and 3 of tag 81, or null without them. */
    public final byte[] getInstruction() {
        byte[] tag81 = getTagValue("81");
        return tag81 != null && tag81.length >= 4 ? new byte[] {tag81[2], tag81[3]} : null;
    }

    /** The first node with this tag (hex), at any depth, or null. */
    public final TlvNode findTlv(String hexTag) {
        return findByTagString(hexTag);
    }

    /** The value of the first node with this tag (hex), or null. */
    public final byte[] getTagValue(String hexTag) {
        TlvNode node = findByTagString(hexTag);
        return node == null ? null : node.encode();
    }

    public final byte[] getTagData(String hexTag) {
        return getTagValue(hexTag);
    }

    public final void addTlv(TlvNode node) {
        addChild(node);
    }

    public final void putTag(byte tag, byte[] value) {
        addChild(new TlvNode(tag, value));
    }

    public final void setValue(byte tag, byte[] value) {
        putTag(tag, value);
    }

    public final void putBytes(byte tag, byte[] value) {
        putTag(tag, value);
    }

    public final void addBytes(byte tag, byte[] value) {
        putTag(tag, value);
    }

    public final void setBytes(byte tag, byte value) {
        addChild(new TlvNode(tag, value));
    }

    public final void putByte(byte tag, byte value) {
        setBytes(tag, value);
    }

    public final void addByte(byte tag, byte value) {
        setBytes(tag, value);
    }

    public final void setByteValue(byte tag, byte value) {
        setBytes(tag, value);
    }

    /** The header followed by every TLV, each as tag, BER length, value. */
    public final byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (header != null) {
            out.write(header, 0, header.length);
        }
        byte[] body = encode();
        if (body != null) {
            out.write(body, 0, body.length);
        }
        return out.toByteArray();
    }
}
