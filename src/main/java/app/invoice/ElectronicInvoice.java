/*
 * Builds the gDGen general-data element of an electronic invoice as a DOM subtree. The constructor
 * fills defaults and a random security code; callers then adjust the public fields, assign issuer
 * and call buildGeneralSection with the target Document. That method appends the simple tags in a
 * fixed order and skips optional ones when they are empty. It then appends the issuer and receiver
 * TaxParty elements, followed by one gDFRef per ReferenceDocument in references. The static tag
 * maps give TaxParty the element names for each role.
 */
package app.invoice;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import xml.KeyEncoder;

public final class ElectronicInvoice {
	/// Element that contains the generated general data section.
  public Element rootElement;
	
	
	/**
	 * General data tags.
	 * Filled in <code>buildGeneralSection(Document document)</code> function
	 * */
	public int environment;				/// tag <i>iAmb</i>
	public String emissionType;			/// tag <i>iTpEmis</i>
	
	public Date contingencyDate;			/// tag <i>dFechaCont</i>
	public String contingencyReason;		/// tag <i>dMotCont</i>
	
	public String documentType;			/// tag <i>iDoc</i>
	public long documentNumber;					/// tag <i>dNroDF</i>
	public int pointOfSale;				/// tag <i>dPtoFacDF</i> default 001.
	public int securityCode;					/// tag <i>dSeg</i> Random number, written with 9 digits.
	
	public Date issueDate;				/// tag <i>dFechaEm</i>
	
	public String operationNature;		/// tag <i>iNatOp</i>
	public String operationType;			/// tag <i>iTipoOp</i>
	/**
	 * Final and set to "1" in the constructor, so iDest is always written as "1".
	 */
	public final String destination;		/// tag <i>iDest</i>
	public String formatCafe;				/// tag <i>iFormCAFE</i>
	public String entryCafe;				/// tag <i>iEntCAFE</i>
	public String shippingFlag;			/// tag <i>dEnvFE</i>
	public String generationProcess; 		/// tag <i>iProGen</i>
	public String transactionType;		/// tag <i>iTipoTranVenta</i> only for <i>iNatOp = 01</i>
	
	public String additionalInfo;		/// tag <i>dInfEmFE</i>
	
	/// tags gEmis
	public TaxParty issuer;			/// tags used for Issuer
		
		/// tags gDatRec
	public TaxParty receiverData;			/// tags used for Receiver
	
	/**
	 * Raw list; buildGeneralSection casts each entry to ReferenceDocument, so an entry of any
	 * other type raises ClassCastException.
	 */
	public ArrayList references;			/// tags gDFRef
	
	public final ArrayList payments;
	
	/**
	 * Keys are the logical names TaxParty.toElement looks up, and values are issuer tag names. The
	 * map lacks tipoReceptor and pais, which TaxParty reads only for role 1.
	 */
	public static final HashMap issuerTagMap;
	public static final String receiverRootTag;
	public static final HashMap receiverTagMap;
	
	static {
    receiverTagMap = new HashMap();
    issuerTagMap = new HashMap();
		
		issuerTagMap.put("ruc", "gRucEmi");
    issuerTagMap.put("razonSocial", "dNombEm");
    issuerTagMap.put("sucursal", "dSucEm");
    issuerTagMap.put("coordenadas", "dCoordEm");
    issuerTagMap.put("direccion", "dDirecEm");
    issuerTagMap.put("ubicacion", "gUbiEm");
    issuerTagMap.put("telefono", "dTfnEm");
    issuerTagMap.put("email", "dCorElectEmi");

		// Any root tag other than gEmis gives TaxParty role 1, so this root makes the receiver
		// take that role.
		receiverRootTag = "gDatRec";

		// Lacks sucursal and coordenadas, which TaxParty reads only for role 0.
		receiverTagMap.put("tipoReceptor", "iTipoRec");
    receiverTagMap.put("ruc", "gRucRec");
    receiverTagMap.put("razonSocial", "dNombRec");
    receiverTagMap.put("direccion", "dDirecRec");
    receiverTagMap.put("ubicacion", "gUbiRec");
    receiverTagMap.put("telefono", "dTfnRec");
    receiverTagMap.put("email", "dCorElectRec");
    receiverTagMap.put("pais", "cPaisRec");
    receiverTagMap.put("paisOtros", "dPaisRecDesc");
    receiverTagMap.put("idForeign", "gIdExt");
	}
	
	public ElectronicInvoice() {
    Random random = new Random();
		Date dum = null;
		
		/** FE properties defaults */
		destination = "1";
		this.operationType = "1";
		this.environment = 2;
		this.emissionType = "01";
		// A null contingency date and reason make buildGeneralSection omit dFechaCont and dMotCont
		// until they are set.
		this.contingencyDate = dum;
		this.contingencyReason = null;
		/** DF data default values */
		this.documentType = "01";
		this.pointOfSale = 1;
		this.documentNumber = 1;
		// nextInt(999999998) yields 0..999999997, so the code lies in 1..999999998 and fits the
		// nine-digit %09d pattern; for example, 42 is written as 000000042.
		this.securityCode = random.nextInt(999999998) + 1;
		// Captured when the object is constructed, not when the XML is built.
		this.issueDate = new Date();
		this.operationNature = "01";
		this.formatCafe = "2";
		this.entryCafe = "2";
		this.shippingFlag = "1";
		this.generationProcess = "2";
		this.transactionType = "1";
		this.additionalInfo = "";
		/** tags gEmis of Issuer */
		this.issuer = null;
		// The gDatRec root gives this party role 1, receiverTypeCode "02" and country "PA".
		this.receiverData = new TaxParty(receiverRootTag, receiverTagMap);
		this.references = new ArrayList();
		this.payments = new ArrayList();
	}
	
	/**
	 * Preconditions: issuer and operationNature must be non-null. Each call makes a fresh gDGen,
	 * but TaxParty and ReferenceDocument cache their elements on first build, so field changes
	 * made after that do not appear. Re-appending a cached node moves it out of its earlier
	 * parent.
	 */
	public final Element buildGeneralSection(Document document) {
		Element generalSection = null;
		rootElement=document.createElement("gDGen");
		generalSection = rootElement;

		/** Date Formatter */
		DateFormat formatterCommon = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		
		Element auxElement;
		
		// region iAmb
    auxElement = document.createElement("iAmb");
    // The int becomes text by string concatenation, so the default 2 is written as "2".
    Text environmentNode = document.createTextNode("" + environment);
    auxElement.appendChild(environmentNode);
    generalSection.appendChild(auxElement);
		// endregion

		// region iTpEmis
		auxElement = document.createElement("iTpEmis");
		auxElement.appendChild(document.createTextNode(emissionType));
		generalSection.appendChild(auxElement);
		// endregion

		// region dFechaCont
		if (contingencyDate != null) {
			auxElement = document.createElement("dFechaCont");
			auxElement.appendChild(document.createTextNode(formatterCommon.format(contingencyDate) + "-05:00"));
			generalSection.appendChild(auxElement);
		}
		// endregion

		// region dMotCont
		if (!TextUtils.isEmpty(contingencyReason)) {
			auxElement = document.createElement("dMotCont");
			auxElement.appendChild(document.createTextNode(contingencyReason));
			generalSection.appendChild(auxElement);
		}
		// endregion

		// region iDoc
    auxElement = document.createElement("iDoc");
    auxElement.appendChild(document.createTextNode(documentType));
    generalSection.appendChild(auxElement);
		// endregion

		// region dNroDF
    auxElement = document.createElement("dNroDF");
    // %010d zero-pads to ten digits, so the default documentNumber 1 is written as 0000000001.
    KeyEncoder.appendFormatted("%010d", new Object[]{documentNumber}, document, auxElement);
    generalSection.appendChild(auxElement);
		// endregion

		// region dPtoFacDF
    auxElement = document.createElement("dPtoFacDF");
    // The default pointOfSale 1 is written as 001.
    KeyEncoder.appendFormatted("%03d", new Object[]{pointOfSale}, document, auxElement);
    generalSection.appendChild(auxElement);
		// endregion

		// region dSeg
    auxElement = document.createElement("dSeg");
    KeyEncoder.appendFormatted("%09d", new Object[]{securityCode}, document, auxElement);
    generalSection.appendChild(auxElement);
		// endregion

		// region dFechaEm
		auxElement = document.createElement("dFechaEm");
		auxElement.appendChild(document.createTextNode(formatterCommon.format(issueDate) + "-05:00"));
		generalSection.appendChild(auxElement);
		// endregion dFechaEm

		// region iNatOp
		auxElement = document.createElement("iNatOp");
		auxElement.appendChild(document.createTextNode(operationNature));
		generalSection.appendChild(auxElement);
		// endregion

		// region iTipoOp
		auxElement = document.createElement("iTipoOp");
		auxElement.appendChild(document.createTextNode(operationType));
		generalSection.appendChild(auxElement);
		// endregion

		// region iDest
		auxElement = document.createElement("iDest");
		auxElement.appendChild(document.createTextNode(destination));
		generalSection.appendChild(auxElement);
		// endregion

		// region iFormCAFE
		auxElement = document.createElement("iFormCAFE");
		auxElement.appendChild(document.createTextNode(formatCafe));
		generalSection.appendChild(auxElement);
		// endregion

		// region iEntCAFE
		auxElement = document.createElement("iEntCAFE");
		auxElement.appendChild(document.createTextNode(entryCafe));
		generalSection.appendChild(auxElement);
		// endregion

		// region dEnvFE
		auxElement = document.createElement("dEnvFE");
		auxElement.appendChild(document.createTextNode(shippingFlag));
		generalSection.appendChild(auxElement);
		// endregion

		// region iProGen
		auxElement = document.createElement("iProGen");
		auxElement.appendChild(document.createTextNode(generationProcess));
		generalSection.appendChild(auxElement);
		// endregion

		// region iTipoTranVenta
		Boolean dum = operationNature.equals("01");
		if (dum) {
      auxElement = document.createElement("iTipoTranVenta");
      auxElement.appendChild(document.createTextNode(transactionType));
      generalSection.appendChild(auxElement);
		}
		// endregion

		// region dInfEmFE
		if (!TextUtils.isEmpty(additionalInfo)) {
			auxElement = document.createElement("dInfEmFE");
			auxElement.appendChild(document.createTextNode(additionalInfo));
			generalSection.appendChild(auxElement);
		}
		// endregion

		auxElement = issuer.toElement(document);
		generalSection.appendChild(auxElement);

		auxElement = receiverData.toElement(document);
		generalSection.appendChild(auxElement);

		if (!references.isEmpty()) {
			Iterator iterator = references.iterator();
			while (iterator.hasNext()) {
				ReferenceDocument ln = (ReferenceDocument)iterator.next();
				Node node = generalSection;
				ln.document = document;

				// The element is built only when the reference has none cached; a cached one is
				// appended as it is.
				if (ln.element == null) {
          ln.element = ln.document.createElement("gDFRef");
          Document refDocument = ln.document;

          // Any exception is printed, the partly built gDFRef is discarded and the exception is
          // rethrown.
          try {
            ln.element = refDocument.createElement("gDFRef");
            // identification must be non-null; it builds the child under the tag name gRucEmDFRef.
            ln.element.appendChild(ln.identification.buildElement(refDocument, "gRucEmDFRef"));
            Element auxElement2 = refDocument.createElement("dNombEmRef");
            auxElement2.appendChild(refDocument.createTextNode(ln.referenceName));
            ln.element.appendChild(auxElement2);

            DateFormat dbf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Element auxElement3 = refDocument.createElement("dFechaDFRef");
            // Uses the same fixed -05:00 suffix as dFechaEm, so referenceDate must be non-null.
            auxElement3.appendChild(refDocument.createTextNode(dbf.format(ln.referenceDate) + "-05:00"));
            ln.element.appendChild(auxElement3);

            Element auxElement4 = refDocument.createElement("gDFRefNum");
            Element auxElement5 = refDocument.createElement("gDFRefFE");
            Element auxElement6 = refDocument.createElement("dCUFERef");
            auxElement6.appendChild(refDocument.createTextNode(ln.cufe));
            // DOM appendChild moves a node that already has a parent. dCUFERef therefore ends up
            // only under gDFRefFE, and gDFRefFE only under gDFRefNum, giving gDFRefNum > gDFRefFE
            // > dCUFERef as the last child of gDFRef.
            ln.element.appendChild(auxElement6);
            auxElement5.appendChild(auxElement6);
            ln.element.appendChild(auxElement5);
            auxElement4.appendChild(auxElement5);
            ln.element.appendChild(auxElement4);
          } catch (Exception ex) {
            ex.printStackTrace();
            ln.element = null;
            throw new IllegalStateException("gDFRef could not be built", ex);
          }
        }

        // References follow the receiver, in list order.
        node.appendChild(ln.element);
			}
		}
		return generalSection;
	}
}
