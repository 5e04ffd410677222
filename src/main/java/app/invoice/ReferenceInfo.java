package app.invoice;

import java.util.Date;

/**
 * The document a credit or debit note refers to: its issue date and its number (or CUFE).
 */
public final class ReferenceInfo {
  public Date date;
  public String code;
}
