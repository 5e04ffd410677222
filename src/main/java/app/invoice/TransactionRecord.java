/*
 * Holds one transaction's data: document type and references, issue and due dates, both parties as
 * PartyData, items, amounts, payments and authorization values such as cufe, qrCode and
 * protocolNumber. Getters return the fields as stored, and nothing here computes or validates
 * them.
 */
package app.invoice;

import java.util.ArrayList;
import java.util.Date;

import app.syvivia.SyviViaBridge;

public final class TransactionRecord {
  public String documentType;
  public String reference;
	public Date issueDate;
	public Date dueDate;
  public String destination;
  public String orderNumber;
  public String reference2;
  public PartyData issuerData;
  public PartyData receiverData;
	/**
	 * Element type is app.invoice.Invoice.
	 */
	public ArrayList<app.invoice.Invoice> items;
	/**
	 * Kept apart from items; getItemCount returns this field, not items.size(), so whoever fills
	 * the record must keep the two in step.
	 */
	public int itemCount;
  public String paymentTerms;
  public boolean isExempt;
  /**
   * subtotal, taxAmount, discount and total are independent stored values; total is not derived
   * from the others here.
   */
  public double subtotal;
  public boolean credit;
	
	public double taxAmount;
  public double discount;
  public double total;
  public SyviViaBridge taxStatus;
  /**
   * Separate from total; getTotal returns total, not this field.
   */
  public double totalAmount;
	
	public ReferenceInfo extraInfo;
	public ArrayList<TextValue> lines;
	public ArrayList<Payment> payments;

  public String cufe;
  public String authorizationNumber;
  public String qrCode;
  public String protocolNumber;
  public String paymentMethod;
  public String currency;
  public String notes;
  public String status;
  public String currencyCode;
  public String customerName;
  public String customerType;
  public String customerId;
  public String observations;
  public String contactEmail;
  public String operationCode;

  /**
   * Returns paymentMethod, not the payments list.
   */
  public final String getPaymentMethod() {
    return paymentMethod;
  }
	
	public final Date getIssueDate() {
		return issueDate;
	}

  public final String getQrCode() {
    return qrCode;
  }

  public final String getProtocolNumber() {
    return protocolNumber;
  }

  public final String getStatus() {
    return status;
  }

  public final String getDocumentType() {
    return documentType;
  }

  public final Date getDueDate() {
    return dueDate;
  }

  public final String getReference2() {
    return reference2;
  }

  public final String getReference() {
    return reference;
  }

  public final int getItemCount() {
    return itemCount;
  }

  public final String getCufe() {
    return cufe;
  }
	
	public final String getOrderNumber() {
		return orderNumber;
	}

  public final double getSubtotal() {
    return subtotal;
  }

  public final double getTotal() {
    return total;
  }

  public final double getTaxAmount() {
    return taxAmount;
  }

  public final double getDiscount() {
    return discount;
  }

  public final boolean isCredit() {
    return credit;
  }
}
