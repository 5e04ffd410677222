// Stand-in for BouncyCastle's LimitedInputStream (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: the stream an ASN.1 parser reads, with the length limit handed to nested streams.
package asn1;

import java.io.InputStream;

public abstract class ASN1InputStream extends InputStream {
    protected final InputStream in;
    public final int limit;

    protected ASN1InputStream(InputStream in, int limit) {
        this.in = in;
        this.limit = limit;
    }
}
