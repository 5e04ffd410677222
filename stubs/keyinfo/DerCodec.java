// Stand-in for BouncyCastle's definite-length DER input and output streams (org.bouncycastle.asn1), written from the
// key-info classes here: reads tag-length-value items in order and writes them.
package keyinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DerCodec {
    private final byte[] data;
    private int pos;
    private final int end;

    public DerCodec(byte[] data) {
        this(data, 0, data.length);
    }

    private DerCodec(byte[] data, int pos, int end) {
        this.data = data;
        this.pos = pos;
        this.end = end;
    }

    public boolean hasMore() {
        return pos < end;
    }

    /**
     * One byte is taken as the whole tag, so the multi-byte high-tag-number form that
     * BouncyCastle's streams decode is not handled here.
     */
    public int peekTag() {
        return data[pos] & 0xFF;
    }

    /** The contents of the next item, which must carry tag. */
    public byte[] read(int tag) throws IOException {
        if (!hasMore() || peekTag() != tag) {
            throw new IOException("expected tag 0x" + Integer.toHexString(tag));
        }
        pos++;
        int len = data[pos++] & 0xFF;
        if (len > 0x7F) {
            int n = len & 0x7F;
            // A first length byte of 0x80 (indefinite length) is refused here, while
            // BouncyCastle's ASN1InputStream accepts it for BER input.
            if (n == 0 || n > 4) {
                throw new IOException("unsupported length encoding");
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (data[pos++] & 0xFF);
            }
        }
        if (len < 0 || pos + len > end) {
            throw new IOException("length beyond the data");
        }
        byte[] contents = java.util.Arrays.copyOfRange(data, pos, pos + len);
        pos += len;
        return contents;
    }

    /** The next item whole (tag, length and contents). */
    public byte[] readItem() throws IOException {
        int start = pos;
        read(peekTag());
        return java.util.Arrays.copyOfRange(data, start, pos);
    }

    public static byte[] encode(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                body.write(part, 0, part.length);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = body.size();
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int v = len; v > 0; v >>>= 8) n++;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) out.write(len >>> (8 * i));
        }
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
