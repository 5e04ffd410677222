/*
 * Holds an ISC rate and amount that InvoiceLine writes into a gISCItem element.
 */
package app.invoice;

import java.util.HashMap;

public final class IscTax {
	public double rate; /// tag dTasaISC
	public double amount; /// tag dValISC
	
	static {
		HashMap map = new HashMap();
		map.put(13.25, 7);
		map.put(6.0, 6);
		map.put(32.5, 8);
		map.put(3.5, 9);
		map.put(0.0, 5);
	}
}
