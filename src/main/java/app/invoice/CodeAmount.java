/*
 * Mutable pair of a code string and a double amount.
 */
package app.invoice;

public final class CodeAmount {
  public String code;
  public double amount;
}
