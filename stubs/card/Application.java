// Stand-in for BouncyCastle's RDN (renamed here card.Application): one relative distinguished name, a set of
// attribute type/value pairs.
package card;

public class Application {
    public final ValueSet valueSet;

    public Application(Tag[] tags) {
        this.valueSet = new ValueSet(tags);
    }

    public Tag first() {
        return valueSet.items.length == 0 ? null : valueSet.items[0];
    }

    public Tag[] tags() {
        return valueSet.items.clone();
    }
}
