/*
 * Data for one referenced document; ElectronicInvoice builds it into a gDFRef element once and
 * caches it in element.
 */
package app.invoice;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import signing2.RucXmlWriter;

public final class ReferenceDocument {
  public Document document;
  public Element element;

  public RucXmlWriter identification;
  public String referenceName;
  public Date referenceDate;
  public String cufe;
}
