/*
 * Holds an invoice's header values and tax lines as public mutable fields and derives its totals
 * in place. calculateTotals reads subtotal, discount, taxRate and the tax lines, then writes each
 * line's base and tax plus the invoice's taxTotal and total. The getters return whatever the
 * fields hold at call time, so totals read before calculateTotals reflect earlier inputs.
 */
package app.invoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class Invoice implements Serializable {
    public String customerName;
    public String invoiceNumber;
    public String reference;
    public double total;
    public double taxTotal;
    public double subtotal;
    public double discount;
    public String clientCode;
    public double amountPaid;
    public String currency;
    public String note;
    /**
     * Must be non-null before calculateTotals, which iterates it directly; an empty list leaves
     * taxTotal at zero and total at taxRate times the discounted subtotal.
     */
    public ArrayList<TaxLine> taxLines;
    public double taxRate;
    public String status;
    public double taxableAmount;
    public String description;

    static {
        // The rate table is built at class load but not kept.
        HashMap<String, Double> taxRates = new HashMap<>();
        taxRates.put("5", 0.0d);
        taxRates.put("6", 6.0d);
        taxRates.put("7", 13.25d);
        taxRates.put("8", 32.5d);
        taxRates.put("9", 3.5d);
        taxRates.put("10", 0.0d);
    }

    /**
     * Recomputes total and taxTotal from scratch on each call, so repeated calls give the same
     * result for the same inputs. Example: subtotal 110, discount 10, taxRate 1 and one line with
     * factor 7 give base 100, tax 7, taxTotal 7 and total 107.
     */
    public final void calculateTotals() {
        // taxRate multiplies the discounted subtotal directly rather than being read as a
        // percentage; the line taxes are added on top below.
        this.total = this.taxRate * (this.subtotal - this.discount);
        this.taxTotal = 0.0d;
        for (TaxLine taxLine : this.taxLines) {
            // Every line gets the same base, since it depends only on invoice-level fields.
            double d = (this.subtotal - this.discount) * this.taxRate;
            taxLine.base = d;
            // factor is a percentage: base * factor / 100, rounded to eight decimals
            taxLine.tax = Math.round(d * taxLine.factor * 1000000.0d) / 100000000.0d;
            // Recomputes the same rounded value from the stored base instead of reading
            // taxLine.tax; both come out equal.
            this.taxTotal += Math.round(taxLine.base * taxLine.factor * 1000000.0d) / 100000000.0d;
        }
        this.total += this.taxTotal;
    }

    public final String getClientCode() {
        return this.clientCode;
    }

    public final double getAmountPaid() {
        return this.amountPaid;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final double getDiscount() {
        return this.discount;
    }

    public final String getInvoiceNumber() {
        return this.invoiceNumber;
    }

    public final String getNote() {
        return this.note;
    }

    public final String getReference() {
        return this.reference;
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getTaxRate() {
        return this.taxRate;
    }

    public final double getTaxTotal() {
        return this.taxTotal;
    }

    public final double getTotal() {
        return this.total;
    }

    public final double getSubtotal() {
        return this.subtotal;
    }

    /**
     * calculateTotals never sets taxableAmount, so this returns only what a caller assigned.
     */
    public final double getTaxableAmount() {
        return this.taxableAmount;
    }
}
