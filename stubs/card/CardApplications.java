// Stand-in for BouncyCastle's X500Name (renamed here card.CardApplications): its RDNs in order.
package card;

public class CardApplications {
    public final Application[] entries;

    public CardApplications(Application[] entries) {
        this.entries = entries;
    }
}
