// Stand-in for BouncyCastle's InMemoryRepresentable (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: a parser that reads its element completely into memory.
package asn1;

import java.io.IOException;

public interface ASN1Convertible {
    ASN1Primitive load() throws IOException;
}
