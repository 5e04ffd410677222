// Stand-in for BouncyCastle's ASN1Object (org.bouncycastle.asn1), written from its callers here: a structure that
// has an ASN.1 primitive form and its DER encoding.
package asn1;

import java.io.IOException;

public abstract class ASN1Object implements ASN1Encodable {
    @Override
    public abstract ASN1Primitive toASN1Primitive();

    public byte[] getEncoded() throws IOException {
        return toASN1Primitive().getEncoded();
    }
}
