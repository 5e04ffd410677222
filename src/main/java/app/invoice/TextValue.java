package app.invoice;

/**
 * Wraps one mutable string; getText returns it as stored, possibly null.
 */
public final class TextValue {
  public String text;
  public final String getText() { return text; }
}
