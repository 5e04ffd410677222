// Stand-in for BouncyCastle's BERTaggedObjectParser (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: an indefinite-length (so constructed) tagged element read through the parser.
package asn1;

import app.parse.BarcodeTracker;
import java.io.IOException;

public class ASN1IndefiniteTagged extends ASN1StreamElement {
    private final int tagClass;
    private final int tagNo;
    private final BarcodeTracker parser;

    public ASN1IndefiniteTagged(int tagClass, int tagNo, BarcodeTracker parser) {
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.parser = parser;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        return parser.decodeConstructed(tagClass, tagNo);
    }
}
