// Stand-in for BouncyCastle's ASN1Encodable (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// anything that can give its ASN.1 primitive form.
package asn1;

public interface ASN1Encodable {
    ASN1Primitive toASN1Primitive();
}
