package app.invoice;

import org.w3c.dom.Element;

/**
 * Location of a party (gUbi*): ubigeo code, corregimiento, district and province, and the element
 * built from them.
 */
public final class Location {
  public String corregimiento;
  public String district;
  public String province;
  public String ubigeoCode;
  public Element element;
}
