/*
 * Renders an issuer or receiver party as a DOM element. The constructors set defaults, take the
 * role from the root tag (gEmis gives role 0, anything else role 1) and can copy fields from a
 * PartyData. toElement looks up tag names through fieldNames and appends children in a fixed
 * order. Some tags depend on role and some on receiverTypeCode. Empty optional values are skipped.
 * The element is built once and cached, so changes made after the first call do not appear.
 */
package app.invoice;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import signing2.RucXmlWriter;
import xml.KeyEncoder;

public final class TaxParty {
  //region Members
	public int role;
	/**
	 * Root tag of the element; it also decides role in the two-argument constructor.
	 */
	public String rootTag;
	public int environment;
	
	/**
	 * Cache filled by the first toElement call and returned unchanged afterwards.
	 */
	public Element element;
	public Document document;
	
	public String businessName;
	/**
	 * Written issuer-only with %04d, so 7 becomes 0007.
	 */
	public int branchCode;
	public String address;
	public String coordinates;
	public String phone;
	public String email;
	public String receiverTypeCode;
	public RucXmlWriter identification;
	public Location location;
	public String country;

	/**
	 * Maps logical keys such as ruc or telefono to tag names; every key reached for this party's
	 * role must be present.
	 */
	public HashMap fieldNames;
	public String foreignId;
	public String foreignCountry;
	//endregion
	
	public TaxParty() {
	}
	
	/**
	 * Throws NullPointerException if rootTag is null.
	 */
	public TaxParty(String rootTag, HashMap fieldNames) {
		this.rootTag = rootTag;
		this.fieldNames = fieldNames;
		
		if (rootTag.equals("gEmis"))
			this.role = 0;
		else
			this.role = 1;
		
		this.receiverTypeCode = "02";
		this.businessName = "";
		this.branchCode = 0;
		this.address = "";
		this.coordinates = "";
		this.phone = "";
		// A null email means no email tag until one is assigned.
		this.email = null;
		this.country = "PA";
		this.environment = 2;
	}
	
	/**
	 * Builds an issuer (role 0, gEmis) from PartyData; receiverTypeCode stays null here, so the
	 * gIdExt branch is never taken.
	 */
	public TaxParty(HashMap fieldNames, PartyData rucData) {
		this.role = 0;
		this.rootTag = "gEmis";
		this.fieldNames = fieldNames;
		this.businessName = "";
		this.branchCode = 0;
		this.address = "";
		this.coordinates = "";
		this.phone = "";
		this.email = null;
		this.country = "PA";
		this.environment = 2;
		
		// fullName wins; otherwise both names must be non-null and are trimmed and joined, so " X
		// " and "Y" give "X Y"; failing both keeps "".
		String bizName = rucData.fullName;
    if (bizName != null) businessName = bizName;
    else if (rucData.firstName != null && rucData.lastName != null) {
			businessName = rucData.firstName.trim() + " " + rucData.lastName.trim();
		}

		String rucType = rucData.ruc;
		String verificationDigit = rucData.verificationDigit;
    String rucNum = rucData.foreignCountry;
    // Passes ruc, foreignCountry and verificationDigit, with 1, to RucXmlWriter.
    identification = new RucXmlWriter(rucType, rucNum, verificationDigit, 1);
		
    // Assigned even when null; toElement then skips the address tag.
    address = rucData.address;
    
		// Copied as a new Location; it is written only if ubigeoCode is non-empty.
		Location newLocation = new Location();
		newLocation.corregimiento = rucData.corregimiento;
		newLocation.district = rucData.district;
		newLocation.province = rucData.province;
		newLocation.ubigeoCode = rucData.ubigeoCode;
		location = newLocation;

    country = "PA";
    String maybeEmail = rucData.email;
    // Email and phone replace the defaults only when non-null.
    if(maybeEmail != null) {
      email = maybeEmail;
    }

    String maybePhone = rucData.phone;
    if(maybePhone != null) {
      phone = maybePhone;
    }
	}

	/**
	 * Stores the document in a field even when the cached element is returned without being
	 * rebuilt.
	 */
	public final Element toElement(Document document) {
		this.document = document;
		
		if (element == null) {
			
			element = this.document.createElement(rootTag);
			Document doc = this.document;
			HashMap fields = this.fieldNames;
			int rl = this.role;

			// For a receiver, the receiver type comes first.
			if(rl == 1) {
        Element elementElement13 = doc.createElement((String) fields.get("tipoReceptor"));
        Node textNode9 = doc.createTextNode(receiverTypeCode);
        elementElement13.appendChild(textNode9);
        element.appendChild(elementElement13);
      }

			// The ruc tag appears only when identification is set.
			if(identification != null) {
        Element identificationElement = identification.buildElement(doc, (String) fields.get("ruc"));
        element.appendChild(identificationElement);
      }

			Element elementElement19 = doc.createElement((String) fields.get("razonSocial"));
			// Role 0 with environment 2 overwrites businessName itself with a fixed notice, so the
			// replacement also remains in the field after the call.
			if(environment == 2 && rl == 0)
				businessName = "FE generada en ambiente de pruebas - sin valor comercial ni fiscal";
			elementElement19.appendChild(doc.createTextNode(businessName));
			element.appendChild(elementElement19);

			Element elementElement23;
			// Branch code and coordinates are written only for the issuer, and coordinates are
			// written even when empty.
			if(rl == 0) { // issuer only
        elementElement23 = doc.createElement((String) fields.get("sucursal"));
        KeyEncoder.appendFormatted("%04d", new Object[]{branchCode}, doc, elementElement23);
        element.appendChild(elementElement23);

        Element elementElement25 = doc.createElement((String) fields.get("coordenadas"));
        Node textNode28 = doc.createTextNode(coordinates);
        elementElement25.appendChild(textNode28);
        element.appendChild(elementElement25);
      }

			if(!TextUtils.isEmpty(address)) {
        elementElement23 = doc.createElement((String) fields.get("direccion"));
        Node textNode32 = doc.createTextNode(address);
        elementElement23.appendChild(textNode32);
        element.appendChild(elementElement23);
      }

			// Only ubigeoCode is checked. The corregimiento, district and province values are
			// written into dCodUbi, dCorreg, dDistr and dProv as they stand.
			if(location != null && !TextUtils.isEmpty((String) location.ubigeoCode)) {
        Node parent = element;
        Location loc = this.location;
        String locationTag = (String) fields.get("ubicacion");
        loc.element = doc.createElement(locationTag);

        Node codeNode = doc.createElement("dCodUbi");
        codeNode.appendChild(doc.createTextNode((String) loc.ubigeoCode));
        ((Element) loc.element).appendChild(codeNode);

        Node corregimientoNode = doc.createElement("dCorreg");
        corregimientoNode.appendChild(doc.createTextNode((String) loc.corregimiento));
        ((Element) loc.element).appendChild(corregimientoNode);

        Node districtNode = doc.createElement("dDistr");
        districtNode.appendChild(doc.createTextNode((String) loc.district));
        ((Element) loc.element).appendChild(districtNode);

        Node provinceNode = doc.createElement("dProv");
        provinceNode.appendChild(doc.createTextNode((String) loc.province));
        ((Element) loc.element).appendChild(provinceNode);

        parent.appendChild((Element) loc.element);
      }

			Object obj35 = receiverTypeCode;
			// Objects.equals is null-safe, so a null receiverTypeCode skips the foreign-ID block.
			if (Objects.equals(obj35, "04")) {
				// region gIdExt
				Node parent = element;
				Element elementElement37 = doc.createElement((String) fields.get("idForeign"));
        Element elementElement38 = doc.createElement("dIdExt");
        com.google.android.gms.internal.clearcut.s_2.r(doc, foreignId, elementElement38, elementElement37, elementElement38);

        Element elementElement41 = doc.createElement("dPaisExt");
        com.google.android.gms.internal.clearcut.s_2.r(doc, foreignCountry, elementElement41, elementElement37, elementElement41);
        parent.appendChild(elementElement37);
				// endregion
			}

			// Phone and email are skipped when null or "".
			if(!TextUtils.isEmpty(phone)) {
        Element elementElement44 = doc.createElement((String) fields.get("telefono"));
        Node textNode46 = doc.createTextNode(phone);
        elementElement44.appendChild(textNode46);
        element.appendChild(elementElement44);
      }

			if(!TextUtils.isEmpty(email)) {
        Element elementElement48 = doc.createElement((String) fields.get("email"));
        Node textNode50 = doc.createTextNode(email);
        elementElement48.appendChild(textNode50);
        element.appendChild(elementElement48);
      }

			// The country tag is added last, and only for a receiver.
			if(rl == 1) { // receiver only
        Element elementElement52 = doc.createElement((String) fields.get("pais"));
        Node textNode54 = doc.createTextNode(country);
        elementElement52.appendChild(textNode54);
        element.appendChild(elementElement52);
      }
		}

		return element;
	}
}
