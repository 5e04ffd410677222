// Stand-in for BouncyCastle's AttributeTypeAndValue (renamed here card.Tag): one attribute of an X.500 name.
package card;

public class Tag {
    public final TagType type;
    public final Object value;

    public Tag(TagType type, Object value) {
        this.type = type;
        this.value = value;
    }
}
