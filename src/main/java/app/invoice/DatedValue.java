package app.invoice;

import java.util.Date;

/**
 * Amount with an identifier and a date.
 *
 * */
public final class DatedValue {
  public final int id;
  public final Date date;
  public final double amount;


  /**
   * All fields are final, and the Date reference is stored as passed.
   */
  public DatedValue(int id, Date date, double amount) {
      this.id = id;
      this.date = date;
      this.amount = amount;
  }
}
