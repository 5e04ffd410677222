// Stand-in for the SET of attributes inside BouncyCastle's RDN (renamed here card.*).
package card;

public class ValueSet {
    public final Tag[] items;

    public ValueSet(Tag[] items) {
        this.items = items;
    }
}
