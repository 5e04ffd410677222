// Stand-in for BouncyCastle's DLBitStringParser (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: a primitive BIT STRING (pad-bit count, then the bits) read from its stream.
package asn1;

import java.io.IOException;

public class ASN1BitStringPrimitive extends ASN1StreamElement {
    private final DefiniteLengthInputStream stream;

    public ASN1BitStringPrimitive(DefiniteLengthInputStream stream) {
        this.stream = stream;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        byte[] contents = stream.toByteArray();
        if (contents.length == 0 || contents[0] < 0 || contents[0] > 7 || (contents.length == 1 && contents[0] != 0)) {
            throw new IOException("invalid pad bits in BIT STRING");
        }
        return new ASN1UniversalPrimitive(3, contents);
    }
}
