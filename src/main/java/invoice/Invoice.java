/*
 * Builds an electronic invoice from a TransactionRecord through shared, loosely typed fields.
 * buildAccessKey reads the ElectronicInvoice in data and stores a check-digited key in accessKey.
 * addLineItems turns each item into an InvoiceLine, appending it to details and adding its amounts
 * to the InvoiceXmlBuilder in totals. setCustomer attaches a receiver TaxParty to data, and
 * addPayments records payment methods and terms in totals. addLineItems must run before
 * addPayments, which rounds the grand total it accumulated, and data must hold an
 * ElectronicInvoice before buildAccessKey or setCustomer.
 */
package invoice;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.invoice.DatedValue;
import app.invoice.ElectronicInvoice;
import app.invoice.InvoiceLine;
import app.invoice.InvoiceXmlBuilder;
import app.invoice.IscTax;
import app.invoice.ItbmsTax;
import app.invoice.Payment;
import app.invoice.PaymentMethod;
import app.invoice.PartyData;
import app.invoice.TaxBreakdown;
import app.invoice.TaxLine;
import app.invoice.TaxParty;
import app.invoice.TransactionRecord;
import app.invoice.Location;
import signing2.RucXmlWriter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public final class Invoice {

    public String establishmentCode;
    
    public String emissionPointCode;

    /**
     * Set by buildAccessKey: it first holds the bare formatted key, then the final key with "FE"
     * before it and the check digit after it.
     */
    public String accessKey;
    
    public String reference;
    
    /**
     * Cast to ElectronicInvoice by buildAccessKey and setCustomer, and to String by getData.
     */
    public Object data;
    
    /**
     * addLineItems creates an InvoiceXmlBuilder here only when the field is null. Any other
     * non-builder value, including the empty string set by the no-arg constructor, throws
     * ClassCastException on the cast.
     */
    public Object totals;
    
    /**
     * addLineItems appends each InvoiceLine here and creates the ArrayList only when the field is
     * null, so it must be null or a list at that point.
     */
    public Serializable details;
    public Object numericCode;
    public Object issueDate;

    public Invoice() {
        this.establishmentCode = "";
        this.emissionPointCode = "";
        this.accessKey = "";
        this.reference = "";
        this.data = "";
        this.totals = "";
        this.details = "";
        this.numericCode = "";
        this.issueDate = "";
    }
    
    /**
     * Fills a fixed format with issuer, date and numbering fields, then computes a mod-10 check
     * digit over that string. The RUC is right-aligned in 20 characters and its spaces become
     * zeros, so "123" becomes seventeen zeros then "123". Branch, document number, point of sale
     * and security code are zero-padded to 4, 10, 3 and 9 digits.
     */
    public final String buildAccessKey() {
        int digit;
        int checkDigit;
        int weight = 2;
        String format = String.format(Locale.US, "%s%s%s-%s%04d%s%010d%03d%s%d%09d", new Object[]{((ElectronicInvoice) this.data).documentType, ((ElectronicInvoice) this.data).issuer.identification.taxpayerType, String.format(Locale.US, "%20s", ((ElectronicInvoice) this.data).issuer.identification.ruc).replace(' ', '0'), ((ElectronicInvoice) this.data).issuer.identification.verifierDigit, ((ElectronicInvoice) this.data).issuer.branchCode, new SimpleDateFormat("yyyyMMdd", Locale.US).format(((ElectronicInvoice) this.data).issueDate), ((ElectronicInvoice) this.data).documentNumber, ((ElectronicInvoice) this.data).pointOfSale, ((ElectronicInvoice) this.data).emissionType, ((ElectronicInvoice) this.data).environment, ((ElectronicInvoice) this.data).securityCode});
        this.accessKey = format;
        // mod-10 check digit, weights 2 and 1 alternating from the right
        int index = format.length() - 1;
        int sum = 0;
        while (index >= 0) {
            // Digits count at face value. Any other character counts as its char code mod 10, so
            // the '-' after the RUC (45) counts as 5.
            int ch = this.accessKey.charAt(index);
            if (ch >= 48 && ch <= 57) {
                digit = ch - 48;
            } else {
                digit = ch % 10;
            }
            int product = digit * weight;
            // Two-digit products are reduced to their digit sum, e.g. 7 × 2 = 14 becomes 1 + 4 =
            // 5.
            if (product > 9) {
                product = (product / 10) + (product % 10);
            }
            sum += product;
            weight = weight == 2 ? 1 : 2;
            index--;
        }
        // The check digit brings the sum up to a multiple of 10: a sum of 43 gives 7, a sum of 40
        // gives 0.
        int remainder = sum % 10;
        if (remainder > 0) {
            checkDigit = 10 - remainder;
        } else {
            checkDigit = remainder;
        }
        // The digit is computed before "FE" is added, so the prefix takes no part in it.
        this.accessKey = "FE" + this.accessKey + checkDigit;
        return this.accessKey;
    }

    /**
     * Each item's price is its subtotal less a positive discount, times taxRate used as the
     * quantity, plus the amounts from its tax lines. For example, subtotal 10, discount 2 and
     * taxRate 3 give (10 − 2) × 3 = 24.
     */
    public final void addLineItems(TransactionRecord transactionRecord) {
        Iterator<app.invoice.Invoice> it = transactionRecord.items.iterator();
        while (it.hasNext()) {
            app.invoice.Invoice invoice = (app.invoice.Invoice) it.next();
            InvoiceLine invoiceLine = new InvoiceLine();
            invoiceLine.description = invoice.description;
            invoiceLine.productCode = invoice.invoiceNumber;
            invoiceLine.cpbsCodeAbbr = invoice.clientCode;
            invoiceLine.cpbsCodeFull = invoice.status;
            invoiceLine.unitCode = invoice.reference;
            invoiceLine.quantity = invoice.taxRate;
            TaxBreakdown breakdown = new TaxBreakdown();
            breakdown.base = 0.0d;
            breakdown.amount = 0.0d;
            breakdown.total = 0.0d;
            breakdown.rate = invoice.subtotal;
            double discount = invoice.discount;
            // A discount of zero or less leaves base at 0, so nothing is subtracted.
            if (discount > 0.0d) {
                breakdown.base = discount;
            }
            ItbmsTax itbmsTax = null;
            IscTax iscTax = null;
            Iterator<TaxLine> lineIterator = invoice.taxLines.iterator();
            while (lineIterator.hasNext()) {
                TaxLine line = (TaxLine) lineIterator.next();
                // If several tax lines share a code, the last one wins. An ITBMS label not found
                // in taxRates still yields an ItbmsTax with its code and rate unset.
                if (line.code.equalsIgnoreCase("1000")) {
                    String label = line.label;
                    double base = line.base;
                    itbmsTax = new ItbmsTax();
                    if (label != null) {
                        HashMap rates = ItbmsTax.taxRates;
                        if (rates.get(label) != null) {
                            // For ITBMS (code "1000"), the rate code is "0" followed by the label
                            // minus one, so label "2" gives "01". The tax amount, kept in rate, is
                            // the table rate times the line base rounded to six decimals. A label
                            // found in taxRates must parse as an integer, else parseInt throws
                            // NumberFormatException.
                            itbmsTax.rateCode = "0" + (Integer.parseInt(label) - 1);
                            itbmsTax.rate = Math.round(((Double) rates.get(label)).doubleValue() * base * 1000000.0d) / 1000000.0d;
                        }
                    }
                }
                // ISC treats factor as a percentage: factor 5 on base 40 gives rate 0.05 and
                // amount 2.0, rounded to six decimals.
                if (line.code.equalsIgnoreCase("2000")) {
                    double factor = line.factor;
                    double base = line.base;
                    IscTax newIscTax = new IscTax();
                    newIscTax.rate = factor / 100.0d;
                    newIscTax.amount = Math.round(base * newIscTax.rate * 1000000.0d) / 1000000.0d;
                    iscTax = newIscTax;
                }
            }
            double rate = breakdown.rate;
            double base = breakdown.base;
            // The line total adds the ITBMS amount and the ISC amount to this net amount, e.g. 24
            // + 1.68 + 2.0 = 27.68.
            breakdown.amount = (rate - base) * invoiceLine.quantity;
            breakdown.total = breakdown.amount;
            if (itbmsTax != null) {
                invoiceLine.itbmsTax = itbmsTax;
                breakdown.total = itbmsTax.rate + (0.0d + breakdown.amount + 0.0d);
            }
            if (iscTax != null) {
                invoiceLine.iscTax = iscTax;
                breakdown.total += iscTax.amount;
            }
            invoiceLine.prices = breakdown;
            if (this.totals == null) {
                this.totals = new InvoiceXmlBuilder();
            }
            InvoiceXmlBuilder invoiceXmlBuilder = (InvoiceXmlBuilder) this.totals;
            invoiceXmlBuilder.netTotal += invoiceLine.prices.amount;
            if (invoiceLine.itbmsTax != null) {
                invoiceXmlBuilder.itbmsTotal += invoiceLine.itbmsTax.rate;
            }
            if (invoiceLine.iscTax != null) {
                // iscTotal uses -1.0 to mean none yet; that marker counts as 0 before the first
                // ISC amount is added.
                invoiceXmlBuilder.iscTotal = invoiceLine.iscTax.amount + (invoiceXmlBuilder.iscTotal == -1.0d ? 0.0d : invoiceXmlBuilder.iscTotal);
            }
            // itemsTotal and grandTotal accumulate the same line totals; addPayments later rounds
            // grandTotal to cents.
            invoiceXmlBuilder.itemsTotal += invoiceLine.prices.total;
            invoiceXmlBuilder.itemCount++;
            invoiceXmlBuilder.grandTotal += invoiceLine.prices.total;
            // Recomputed from the running ITBMS and ISC totals on each item, so it matches the
            // items added so far.
            invoiceXmlBuilder.taxableTotal = invoiceXmlBuilder.itbmsTotal + (invoiceXmlBuilder.iscTotal == -1.0d ? 0.0d : invoiceXmlBuilder.iscTotal);
            if (this.details == null) {
                this.details = new ArrayList();
            }
            ((ArrayList<InvoiceLine>) this.details).add(invoiceLine);
        }
    }

    /**
     * Builds the receiver TaxParty from receiverData when present, otherwise a final-consumer
     * party of type "02". It then puts the party's identification at index 0 of the
     * ElectronicInvoice's payments list, ahead of existing entries, and stores the party as
     * receiverData.
     */
    public final void setCustomer(TransactionRecord transactionRecord) {
        TaxParty taxParty = new TaxParty(ElectronicInvoice.receiverRootTag, ElectronicInvoice.receiverTagMap);
        PartyData partyData = transactionRecord.receiverData;
        if (partyData != null) {
            taxParty = new TaxParty();
            taxParty.role = 1;
            taxParty.rootTag = ElectronicInvoice.receiverRootTag;
            taxParty.fieldNames = ElectronicInvoice.receiverTagMap;
            taxParty.businessName = "";
            taxParty.branchCode = 0;
            taxParty.address = "";
            taxParty.coordinates = "";
            taxParty.phone = "";
            taxParty.foreignId = "";
            taxParty.foreignCountry = "";
            taxParty.email = null;
            taxParty.country = "PA";
            taxParty.environment = 2;
            taxParty.receiverTypeCode = "1";
            // The name is displayName, a space and branchCode when both are set; if that is only
            // whitespace, phone is used when available. Otherwise fullName is used, and a null
            // fullName leaves the empty default.
            if (partyData.displayName != null && partyData.branchCode != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(partyData.displayName);
                sb.append(" ");
                sb.append(partyData.branchCode);
                String name = sb.toString();
                if (name.trim().isEmpty()) {
                    String phone = partyData.phone;
                    if (phone != null) {
                        name = phone;
                    }
                }
                taxParty.businessName = name;
            } else {
                String fullName = partyData.fullName;
                if (fullName != null) {
                    taxParty.businessName = fullName;
                }
            }
            String foreignCountry = partyData.foreignCountry;
            String verificationDigit = partyData.verificationDigit;
            if (verificationDigit == null) {
                verificationDigit = "";
            } else {
                verificationDigit = verificationDigit.trim();
            }
            // This replaces the default type "1". Location is skipped for a foreign receiver ("04").
            taxParty.receiverTypeCode = partyData.ruc;
            taxParty.address = partyData.coordinates;
            if (!Objects.equals(taxParty.receiverTypeCode, "04")) {
                String locationTag = (String) ElectronicInvoice.receiverTagMap.get("ubicacion");
                Location location = new Location();
                location.corregimiento = partyData.contactName;
                location.district = partyData.resolveDistrict();
                location.province = partyData.resolveProvince();
                location.ubigeoCode = partyData.ubigeoCode;
                taxParty.location = location;
            }
            taxParty.country = "PA";
            String receiverType = partyData.ruc;
            char c = 65535;
            // receiverType must be non-null because hashCode is called on it. A value other than
            // "01" to "04" sets none of identification, foreignId or foreignCountry.
            switch (receiverType.hashCode()) {
                case 1537:
                    if (receiverType.equals("01")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1538:
                    if (receiverType.equals("02")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1539:
                    if (receiverType.equals("03")) {
                        c = 2;
                        break;
                    }
                    break;
                case 1540:
                    if (receiverType.equals("04")) {
                        c = 3;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                // "01" and "02" get a RucXmlWriter identification built from corregimiento,
                // foreignCountry and the trimmed verification digit.
                case 1: {
                    Log.w("switch", "FINAL_CONSUMER_VALUE");
                    String rucTag = (String) ElectronicInvoice.receiverTagMap.get("ruc");
                    taxParty.identification = new RucXmlWriter(partyData.corregimiento, foreignCountry, verificationDigit, 1);
                    break;
                }
                // "03" gets the same identification and also copies foreignCountry into foreignId.
                case 2: {
                    Log.w("switch", "GOVERNMENT_VALUE");
                    taxParty.receiverTypeCode = "03";
                    taxParty.foreignId = partyData.foreignCountry;
                    String rucTag = (String) ElectronicInvoice.receiverTagMap.get("ruc");
                    taxParty.identification = new RucXmlWriter(partyData.corregimiento, foreignCountry, verificationDigit, 1);
                    break;
                }
                // "04" gets no identification here; its country comes from zipCode and its foreign
                // id from foreignCountry.
                case 3:
                    Log.w("switch", "FOREIGN_VALUE");
                    taxParty.receiverTypeCode = "04";
                    taxParty.foreignCountry = partyData.zipCode;
                    taxParty.foreignId = partyData.foreignCountry;
                    break;
            }
            // The address field becomes the email only when it matches Android's EMAIL_ADDRESS
            // pattern, and a non-empty email field becomes the phone.
            if (partyData.address != null && Patterns.EMAIL_ADDRESS.matcher(partyData.address).matches()) {
                taxParty.email = partyData.address;
            }
            if (partyData.email != null && !partyData.email.isEmpty()) {
                taxParty.phone = partyData.email;
            }
        } else {
            // Without receiver data, the party takes its environment from the invoice and a
            // non-empty currencyCode as its email. shippingFlag becomes "1" whenever the party
            // ends up with an email.
            taxParty.receiverTypeCode = "02";
            taxParty.businessName = "Consumidor Final";
            taxParty.environment = ((ElectronicInvoice)this.data).environment;
            if (!TextUtils.isEmpty(transactionRecord.currencyCode)) {
                taxParty.email = transactionRecord.currencyCode;
            }
            if (taxParty.email != null) {
                ((ElectronicInvoice)this.data).shippingFlag = "1";
            }
        }
        ((ElectronicInvoice)this.data).payments.add(0, taxParty.identification);
        ((ElectronicInvoice)this.data).receiverData = taxParty;
    }

    /**
     * Needs totals to hold an InvoiceXmlBuilder already filled by addLineItems. A null payments list
     * adds nothing.
     */
    public final void addPayments(TransactionRecord transactionRecord) {
        Payment payment;
        // Each payment adds a PaymentMethod to totals, re-rounds paidTotal and grandTotal to cents
        // and recomputes changeAmount, so after the loop these reflect every payment.
        if (transactionRecord.payments != null) {
            Iterator<Payment> it = transactionRecord.payments.iterator();
            while (it.hasNext()) {
                payment = it.next();
                String code = payment.code;
                double grandTotal = ((InvoiceXmlBuilder) this.totals).grandTotal;
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.code = code;
                paymentMethod.amount = payment.amount;
                // A null code becomes "99" with a fixed description. A "99" code keeps the
                // payment's own description, and any other code gets none.
                if (code == null) {
                    paymentMethod.description = "Otro tipo de pago";
                    paymentMethod.code = "99";
                } else {
                    if (code.equalsIgnoreCase("99")) {
                        paymentMethod.description = payment.description;
                    }
                    paymentMethod.code = payment.code;
                }
                ((InvoiceXmlBuilder) this.totals).paymentMethods.add(paymentMethod);
                InvoiceXmlBuilder invoiceXmlBuilder = (InvoiceXmlBuilder) this.totals;
                invoiceXmlBuilder.paidTotal += paymentMethod.amount;
                invoiceXmlBuilder.paidTotal = Math.round(invoiceXmlBuilder.paidTotal * 100.0d) / 100.0d;
                invoiceXmlBuilder.grandTotal = Math.round(invoiceXmlBuilder.grandTotal * 100.0d) / 100.0d;
                // Change is paid minus grand total plus discountTotal, rounded to cents: paying 20
                // against 17.456 with no discount gives a grand total of 17.46 and change of 2.54.
                invoiceXmlBuilder.changeAmount = Math.round((((invoiceXmlBuilder.paidTotal - invoiceXmlBuilder.grandTotal) + invoiceXmlBuilder.discountTotal) * 100.0d)) / 100.0d;
                // A payment needs both status and expirationDate to count here. Each such payment
                // overwrites paymentType, and status "2" also adds a term.
                if (payment.status != null && payment.expirationDate != null) {
                    ((InvoiceXmlBuilder) this.totals).paymentType = payment.status;
                    if (payment.status.equalsIgnoreCase("2")) {
                        double amount = paymentMethod.amount;
                        Date date = payment.expirationDate;
                        // one installment, shifted by whole weeks from the due date
                        for (int i = 0; i < 1; i++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.WEEK_OF_MONTH, i);
                            // The single term is numbered 1, is dated at expirationDate and
                            // carries the whole payment amount.
                            DatedValue datedValue = new DatedValue(i + 1, new Date(calendar.getTimeInMillis()), amount);
                            ((InvoiceXmlBuilder) this.totals).paymentTerms.add(datedValue);
                        }
                    }
                }
            }
        }
    }

    public final String getAccessKey() {
        return this.accessKey;
    }

    public final String getData() {
        return (String) this.data;
    }

    public final String getReference() {
        return this.reference;
    }

    /**
     * Leaves every field null, unlike the no-arg constructor, so addLineItems can create totals
     * and details itself.
     */
    public Invoice(int i) {}
}
