/*
 * Collects invoice totals, item count, bonuses, payment methods and installment terms in public
 * fields, then renders them as one new gTot DOM element. Callers fill the fields and lists first
 * and then call toElement, which also overwrites grandTotal as a side effect, so that field is
 * meaningful only afterward. Children are appended in a fixed order, and several appear only when
 * their value passes a check, so a missing element stands for a zero or unset value.
 */
package app.invoice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import xml.KeyEncoder;

public final class InvoiceXmlBuilder {
    /**
     * Never computed here; emitted as dVuelto only when paidTotal exceeds the grandTotal computed
     * in toElement.
     */
    public double changeAmount;
    public final ArrayList<CodeAmount> bonuses = new ArrayList<>();
    public double chargesTotal = 0.0d;
    public double discountTotal = 0.0d;
    /**
     * Overwritten by toElement from itemsTotal, chargesTotal and discountTotal; any value set
     * beforehand is discarded.
     */
    public double grandTotal = 0.0d;
    /**
     * -1 marks the total as unset: any negative value suppresses dTotISC, while zero is still
     * written.
     */
    public double iscTotal = -1.0d;
    public int itemCount = 0;
    public double itemsTotal = 0.0d;
    public double itbmsTotal = 0.0d;
    public double netTotal = 0.0d;
    /**
     * Value used for iPzPag; defaults to "1" when the caller sets nothing.
     */
    public String paymentType = "1";
    public final ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    public final ArrayList<DatedValue> paymentTerms = new ArrayList<>();
    public double paidTotal = 0.0d;
    public double taxableTotal = 0.0d;

    /**
     * Builds a fresh element on each call and returns it unattached, so the caller must append the
     * result where it belongs. Each amount is passed to KeyEncoder.appendFormatted with the %.2f
     * pattern and its target element.
     */
    public final Element toElement(Document document) {
        Element createElement = document.createElement("gTot");
        Element createElement2 = document.createElement("dTotNeto");
        Locale locale = Locale.US;
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.netTotal)}, document, createElement2);
        createElement.appendChild(createElement2);
        Element createElement3 = document.createElement("dTotITBMS");
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.itbmsTotal)}, document, createElement3);
        createElement.appendChild(createElement3);
        // Zero is emitted; only a negative value skips this element.
        if (this.iscTotal >= 0.0d) {
            Element createElement4 = document.createElement("dTotISC");
            KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.iscTotal)}, document, createElement4);
            createElement.appendChild(createElement4);
        }
        Element createElement5 = document.createElement("dTotGravado");
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.taxableTotal)}, document, createElement5);
        createElement.appendChild(createElement5);
        // Discounts and charges appear only when strictly positive, so zero or negative totals
        // leave no element.
        if (this.discountTotal > 0.0d) {
            Element createElement6 = document.createElement("dTotDesc");
            KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.discountTotal)}, document, createElement6);
            createElement.appendChild(createElement6);
        }
        if (this.chargesTotal > 0.0d) {
            Element createElement7 = document.createElement("dTotAcar");
            KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.chargesTotal)}, document, createElement7);
            createElement.appendChild(createElement7);
        }
        // Rounds to cents before the comparison below. Example: itemsTotal 100.456, chargesTotal 5
        // and discountTotal 10 give 95.456, times 100 is about 9545.6, rounded to 9546, so
        // grandTotal becomes 95.46.
        this.grandTotal = Math.round(((this.itemsTotal + this.chargesTotal) - this.discountTotal) * 100.0d) / 100.0d;
        Element createElement8 = document.createElement("dVTot");
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.grandTotal)}, document, createElement8);
        createElement.appendChild(createElement8);
        Element createElement9 = document.createElement("dTotRec");
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.paidTotal)}, document, createElement9);
        createElement.appendChild(createElement9);
        // Example: paidTotal 100 against grandTotal 95.46 adds dVuelto with changeAmount as the
        // caller set it; an equal or lower payment omits it.
        if (this.paidTotal > this.grandTotal) {
            Element createElement10 = document.createElement("dVuelto");
            KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.changeAmount)}, document, createElement10);
            createElement.appendChild(createElement10);
        }
        Element paymentTypeElement = document.createElement("iPzPag");
        com.google.android.gms.internal.clearcut.s_2.r(document, this.paymentType, paymentTypeElement, createElement, paymentTypeElement);
        Element createElement11 = document.createElement("dNroItems");
        // Plain integer text from string concatenation, without the two-decimal pattern used for
        // amounts.
        createElement11.appendChild(document.createTextNode("" + this.itemCount));
        createElement.appendChild(createElement11);
        Element createElement12 = document.createElement("dVTotItems");
        KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(this.itemsTotal)}, document, createElement12);
        createElement.appendChild(createElement12);
        // Each bonus becomes its own gDescBonif group holding dDetalDesc and dValDesc, in list
        // order; an empty list adds nothing.
        if (this.bonuses.size() > 0) {
            for (CodeAmount codeAmount : this.bonuses) {
                // getClass() here makes a null entry throw NullPointerException before any element
                // for it is created.
                codeAmount.getClass();
                Element createElement13 = document.createElement("gDescBonif");
                Element createElement14 = document.createElement("dDetalDesc");
                com.google.android.gms.internal.clearcut.s_2.r(document, codeAmount.code, createElement14, createElement13, createElement14);
                Element createElement15 = document.createElement("dValDesc");
                KeyEncoder.appendFormatted("%.2f", new Object[]{codeAmount.amount}, document, createElement15);
                createElement13.appendChild(createElement15);
                createElement.appendChild(createElement13);
            }
        }
        if (this.paymentMethods.size() > 0) {
            for (PaymentMethod paymentMethod : this.paymentMethods) {
                paymentMethod.getClass();
                Element createElement16 = document.createElement("gFormaPago");
                Element createElement17 = document.createElement("iFormaPago");
                com.google.android.gms.internal.clearcut.s_2.r(document, paymentMethod.code, createElement17, createElement16, createElement17);
                // dFormaPagoDesc is optional and left out when the description is null.
                if (paymentMethod.description != null) {
                    Element createElement18 = document.createElement("dFormaPagoDesc");
                    com.google.android.gms.internal.clearcut.s_2.r(document, paymentMethod.description, createElement18, createElement16, createElement18);
                }
                Element createElement19 = document.createElement("dVlrCuota");
                KeyEncoder.appendFormatted("%.2f", new Object[]{Double.valueOf(paymentMethod.amount)}, document, createElement19);
                createElement16.appendChild(createElement19);
                createElement.appendChild(createElement16);
            }
        }
        // One gPagPlazo per term, in list order, holding sequence number, due timestamp and
        // amount.
        for (DatedValue datedValue : this.paymentTerms) {
            datedValue.getClass();
            Element createElement20 = document.createElement("gPagPlazo");
            Element createElement21 = document.createElement("dSecItem");
            // The term's id is written as given; nothing checks it against its position in the
            // list.
            createElement21.appendChild(document.createTextNode("" + datedValue.id));
            createElement20.appendChild(createElement21);
            Element createElement22 = document.createElement("dFecItPlazo");
            Locale locale2 = Locale.US;
            // Formats the date in the JVM's default time zone and then appends the literal offset
            // text -05:00.
            createElement22.appendChild(document.createTextNode(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale2).format(datedValue.date) + "-05:00"));
            createElement20.appendChild(createElement22);
            Element createElement23 = document.createElement("dValItPlazo");
            KeyEncoder.appendFormatted("%.2f", new Object[]{datedValue.amount}, document, createElement23);
            createElement20.appendChild(createElement23);
            createElement.appendChild(createElement20);
        }
        return createElement;
    }
}
