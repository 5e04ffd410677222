/*
 * One tax line of an Invoice: identifying code and label, a percent and a factor, plus the base
 * and tax that Invoice.calculateTotals writes.
 */
package app.invoice;

public final class TaxLine {
    public double percent;
    /**
     * Read as a percentage by calculateTotals: factor 7 on base 100 yields tax 7.
     */
    public double factor;
    public String code;
    public String label;
    public double base;
    public double tax;

    public final double getPercent() {
        return this.percent;
    }

    public final String getLabel() {
        return this.label;
    }

    public final double getFactor() {
        return this.factor;
    }

    public final double getTax() {
        return this.tax;
    }

    public final String getCode() {
        return this.code;
    }

    public final double getBase() {
        return this.base;
    }
}
