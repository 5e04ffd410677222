// Stand-in for BouncyCastle's DefiniteLengthInputStream (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: the contents of one definite-length element; remaining counts the bytes not read.
package asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DefiniteLengthInputStream extends ASN1InputStream {
    public int remaining;

    public DefiniteLengthInputStream(InputStream in, int length, int limit) throws IOException {
        super(in, limit);
        if (length < 0) {
            throw new IllegalArgumentException("negative lengths not allowed");
        }
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new EOFException("DEF length " + remaining + " object truncated");
        }
        remaining--;
        return b;
    }

    /** The rest of the contents. */
    public byte[] toByteArray() throws IOException {
        byte[] bytes = new byte[remaining];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) read();
        }
        return bytes;
    }
}
