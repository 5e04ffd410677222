/*
 * One payment method entry: code, optional description and amount, rendered as gFormaPago by
 * InvoiceXmlBuilder.
 */
package app.invoice;

public final class PaymentMethod {
    public double amount;
    public String code;
    public String description;
}
