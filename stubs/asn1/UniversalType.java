// Stand-in for BouncyCastle's ASN1UniversalType (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// the Java type that stands for one universal tag number.
package asn1;

public class UniversalType {
    public final Class<?> javaClass;
    public final int tagNumber;

    public UniversalType(Class<?> javaClass, int tagNumber) {
        this.javaClass = javaClass;
        this.tagNumber = tagNumber;
    }
}
