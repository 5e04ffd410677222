/*
 * Turns one invoice line into a gItem DOM element in toElement. The element holds the sequence,
 * description, optional product code, unit, quantity and optional CPBS codes. It then holds a
 * gPrecios block taken from the TaxBreakdown in prices, followed by optional ITBMS and ISC blocks.
 * Each call builds a new element and stores it in element, replacing the previous one.
 */
package app.invoice;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import xml.KeyEncoder;

/**
 * Line of the invoice (tag gItem).
 *
 * */
public final class InvoiceLine {
  public int lineNumber;
  public String description;
  public String productCode;
  public String unitCode;
  public double quantity;
  /** tags dCodCPBSabr and dCodCPBScmp */
  public String cpbsCodeAbbr;
  public String cpbsCodeFull;
  /**
   * Must be non-null; toElement reads rate, base, amount and total from it with no check.
   */
  public TaxBreakdown prices;
  public ItbmsTax itbmsTax;
  public IscTax iscTax;
  public Element element;

	public final Element toElement(Document document) {
		//region gItem
    element = document.createElement("gItem");
		new SimpleDateFormat("yyyy/MM/dd", Locale.US);

		
		/// sequence
		Element dSecItem = document.createElement("dSecItem");
    KeyEncoder.appendFormatted("%03d", new Object[]{lineNumber}, document, dSecItem);
    element.appendChild(dSecItem);
		
		
		/// description
		Element descriptionElement = document.createElement("dDescProd");
    // Always written, even when description is empty.
    descriptionElement.appendChild(document.createTextNode(description));
    element.appendChild(descriptionElement);
		
		
		/// product code
    if (!TextUtils.isEmpty(productCode))
    {
      // Omitted when productCode is null or "".
      Element productCodeElement = document.createElement("dCodProd");
      productCodeElement.appendChild(document.createTextNode(productCode));
      this.element.appendChild(productCodeElement);
    }
		
		Element unitCodeElement = document.createElement("cUnidad");
    unitCodeElement.appendChild(document.createTextNode(unitCode));
    this.element.appendChild(unitCodeElement);
		
		/// Quantity
		Element quantity = document.createElement("dCantCodInt");
    // Written with six decimal places.
    KeyEncoder.appendFormatted("%.6f", new Object[]{this.quantity}, document, quantity);
    this.element.appendChild(quantity);
		
		// Only null is checked, so an empty string still yields an empty dCodCPBSabr, and the same
		// holds for dCodCPBScmp.
		if(cpbsCodeAbbr != null) {
      Element cpbsCodeAbbr = document.createElement("dCodCPBSabr");
      cpbsCodeAbbr.appendChild(document.createTextNode(this.cpbsCodeAbbr));
      element.appendChild(cpbsCodeAbbr);
		}
		if(cpbsCodeFull != null) {
      Element cpbsCodeFull = document.createElement("dCodCPBScmp");
      cpbsCodeFull.appendChild(document.createTextNode(this.cpbsCodeFull));
      element.appendChild(cpbsCodeFull);
    }
		
		Node parent = this.element;
		Element prices = document.createElement("gPrecios");

		Element unitPrice = document.createElement("dPrUnit");
    // Field mapping: dPrUnit takes prices.rate, dPrUnitDesc takes base, dPrItem takes amount and
    // dValTotItem takes total.
    KeyEncoder.appendFormatted("%.6f", new Object[]{this.prices.rate}, document, unitPrice);
    prices.appendChild(unitPrice);

		Element unitDiscount = document.createElement("dPrUnitDesc");
    KeyEncoder.appendFormatted("%.6f", new Object[]{this.prices.base}, document, unitDiscount);
    prices.appendChild(unitDiscount);

		Element itemPrice = document.createElement("dPrItem");
    KeyEncoder.appendFormatted("%.6f", new Object[]{this.prices.amount}, document, itemPrice);
    prices.appendChild(itemPrice);

		Element freight = document.createElement("dPrAcarItem");
    // Freight and insurance are always written as zero with two decimals.
    KeyEncoder.appendFormatted("%.2f", new Object[]{0.0}, document, freight);
    prices.appendChild(freight);

		Element insurance = document.createElement("dPrSegItem");
    KeyEncoder.appendFormatted("%.2f", new Object[]{0.0}, document, insurance);
    prices.appendChild(insurance);

		Element totalValue = document.createElement("dValTotItem");
    KeyEncoder.appendFormatted("%.6f", new Object[]{this.prices.total}, document, totalValue);
    prices.appendChild(totalValue);

    parent.appendChild(prices);
		
		/** use to add the itbms tag */
		if(itbmsTax != null && itbmsTax.toElement(document) != null) {
      // The guard relies on toElement returning null exactly when rateCode is null; when it
      // passes, the element is built a second time and that copy is appended.
      Element itbmsTax = this.itbmsTax.toElement(document);
      element.appendChild(itbmsTax);
		}
		
		if(iscTax != null) {
      Element gISCItem =  null;
      // A negative rate skips the block. dTasaISC uses String.valueOf, so 6.0 is written as "6.0",
      // while dValISC uses six fixed decimals.
      if (iscTax.rate>=0) {
        gISCItem = document.createElement("gISCItem");

				Element dTasaISC = document.createElement("dTasaISC");
        dTasaISC.appendChild(document.createTextNode(String.valueOf(iscTax.rate)));
        gISCItem.appendChild(dTasaISC);
				
				Element dValISC = document.createElement("dValISC");
        KeyEncoder.appendFormatted("%.6f", new Object[]{iscTax.amount}, document, dValISC);
        gISCItem.appendChild(dValISC);
			}
      // a negative rate produces no ISC element
      if (gISCItem != null) {
        this.element.appendChild(gISCItem);
      }
		}
		// endregion gItem
		return element;
	}
}
