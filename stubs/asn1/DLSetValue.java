// Stand-in for BouncyCastle's DLSet (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// a SET encoded with its elements in the order given.
package asn1;

import java.io.IOException;

public class DLSetValue extends ASN1Set {
    public int cachedLength = -1;

    public DLSetValue(ASN1Encodable[] elements, ASN1Encodable[] sortedElements) {
        super(elements, sortedElements);
    }

    @Override
    public byte[] getEncoded() throws IOException {
        return encodeTagged(0x31, elements);
    }
}
