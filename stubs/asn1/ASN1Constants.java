// Stand-in for BouncyCastle's shared empty values (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java.
package asn1;

public final class ASN1Constants {
    public static final ASN1Collection EMPTY = new ASN1Collection(new ASN1Elements());

    private ASN1Constants() {
    }
}
