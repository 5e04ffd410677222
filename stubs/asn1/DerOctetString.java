// Stand-in for BouncyCastle's DEROctetString (org.bouncycastle.asn1), written from its callers here; the int is the
// R8-merged constructor's kind.
package asn1;

public class DerOctetString extends ASN1OctetString {
    public final int kind;

    public DerOctetString(byte[] string, int kind) {
        super(string);
        this.kind = kind;
    }
}
