// Stand-in for BouncyCastle's IndefiniteLengthInputStream (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: the contents of an indefinite-length element, ending at the two zero bytes of the
// end-of-contents marker while eofEnabled is set.
package asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class IndefiniteInputStream extends ASN1InputStream {
    public boolean eofEnabled = true;
    private boolean eofReached;
    private int b1;
    private int b2;

    public IndefiniteInputStream(InputStream in, int limit) throws IOException {
        super(in, limit);
        b1 = in.read();
        b2 = in.read();
        if (b2 < 0) {
            throw new EOFException();
        }
        checkForEof();
    }

    /** True once the end-of-contents marker is the next thing in the stream. */
    public boolean checkForEof() {
        if (!eofReached && eofEnabled && b1 == 0 && b2 == 0) {
            eofReached = true;
        }
        return eofReached;
    }

    @Override
    public int read() throws IOException {
        if (checkForEof()) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        int value = b1;
        b1 = b2;
        b2 = b;
        return value;
    }
}
