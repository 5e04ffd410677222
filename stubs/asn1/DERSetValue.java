// Stand-in for BouncyCastle's DERSet (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// a SET encoded with its elements in DER (sorted) order.
package asn1;

import java.io.IOException;

public class DERSetValue extends ASN1Set {
    public int cachedLength = -1;

    public DERSetValue(boolean forceCopy, ASN1Encodable[] elements) {
        super(forceCopy, elements);
    }

    @Override
    public byte[] getEncoded() throws IOException {
        return encodeTagged(0x31, ((ASN1Set) sortedCopy()).elements);
    }
}
