// Stand-in for BouncyCastle's DERSequence (org.bouncycastle.asn1), written from its callers here; d is the cached
// contents length (-1 = not known), the boolean the R8-merged constructor's flag.
package asn1;

public class DerSequence extends ASN1Sequence {
    public int d = -1;
    public final boolean flag;

    public DerSequence(ASN1Elements elements, boolean flag) {
        super(elements.toArray());
        this.flag = flag;
    }
}
