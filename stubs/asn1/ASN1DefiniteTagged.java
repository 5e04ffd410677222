// Stand-in for BouncyCastle's DLTaggedObjectParser (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: a definite-length tagged element; constructed contents are read through the parser,
// primitive contents are kept as an implicit OCTET STRING.
package asn1;

import app.parse.BarcodeTracker;
import java.io.IOException;

public class ASN1DefiniteTagged extends ASN1StreamElement {
    private final int tagClass;
    private final int tagNo;
    private final boolean constructed;
    private final BarcodeTracker parser;

    public ASN1DefiniteTagged(int tagClass, int tagNo, boolean constructed, BarcodeTracker parser) {
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.constructed = constructed;
        this.parser = parser;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        if (constructed) {
            return parser.decodeConstructed(tagClass, tagNo);
        }
        byte[] contents = ((DefiniteLengthInputStream) parser.host).toByteArray();
        return new ASN1TaggedValue(4, tagClass, tagNo, new ASN1UniversalPrimitive(4, contents), 0);
    }
}
