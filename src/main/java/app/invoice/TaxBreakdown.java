/*
 * Plain holder of one tax's amount, base, rate and total values.
 */
package app.invoice;

public final class TaxBreakdown {
    public double amount;
    public double base;
    public double rate;
    public double total;
}
