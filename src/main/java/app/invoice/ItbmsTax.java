/*
 * Holds an item's ITBMS rate code and rate and renders them as a gITBMSItem element for
 * InvoiceLine. With no rate code, toElement returns null and InvoiceLine leaves the block out.
 */
package app.invoice;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.KeyEncoder;

/**
 * ITBMS tax of an item.
 * <TABLE border=1 >
 * <tr><td>1</td><td>0.00%</td><td>E</td></tr>
 * <tr><td>2</td><td>7.00%</td><td>A</td></tr>
 * <tr><td>3</td><td>10.00%</td><td>B</td></tr>
 * <tr><td>4</td><td>15.00%</td><td>C</td></tr>
 * </TABLE>
 * */
public final class ItbmsTax {
  /**
   * Maps rate codes to fractions, so "3" maps to 0.10. toElement never reads this map, so rate
   * must be assigned separately.
   */
  public static final HashMap taxRates;
  public String rateCode;
  public double rate;
	
	static {
    taxRates = new HashMap();
    taxRates.put("1", 0.0D);
    taxRates.put("2", 0.07D);
    taxRates.put("3", 0.10D);
    taxRates.put("4", 0.15D);

    HashMap rateCodes = new HashMap();
    rateCodes.put("1", "E");
    rateCodes.put("2", "A");
    rateCodes.put("3", "B");
    rateCodes.put("4", "C");
	}

	public final Element toElement(Document document) {
		String rateCode = this.rateCode;
		// A null rateCode returns null instead of an element.
		if (rateCode != null) {
			Element gItemTax = document.createElement("gITBMSItem");

			Element gItemTaxRate = document.createElement("dTasaITBMS");
			com.google.android.gms.internal.clearcut.s_2.r(document, rateCode, gItemTaxRate, gItemTax, gItemTaxRate);

			Element dValITBMSe2 = document.createElement("dValITBMS");
      // Writes the rate field with six decimals.
      KeyEncoder.appendFormatted("%.6f", new Object[]{rate}, document, dValITBMSe2);
      gItemTax.appendChild(dValITBMSe2);
			
			return gItemTax;
		} else {
			return null;
		}
	}
}
