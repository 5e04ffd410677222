// Stand-in for BouncyCastle's ASN1ObjectIdentifier as the attribute type of an X.500 name (renamed here card.*).
package card;

public class TagType {
    public final String id;

    public TagType(String id) {
        this.id = id;
    }

    public boolean sameAs(TagType other) {
        return other != null && id.equals(other.id);
    }
}
