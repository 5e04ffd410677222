/*
 * Feeds one fixed set of emitOffline arguments through CodecUtils.buildInvoiceJson into a
 * TransactionRecord and checks both the record and the rFE XML built from it. arguments holds one
 * customer, one line of 3 units at 10 with a discount of 1 and tax of 1.89 at 7 %, and one cash
 * payment of 30 with change 1.11. rfe copies record fields onto an ElectronicInvoice and adds the
 * customer, lines and payments. It then writes the general section, each line and the totals under
 * an rFE root. The last test builds an access key straight from invoice data and compares the
 * whole string.
 */
package app.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.invoice.ElectronicInvoice;
import app.invoice.InvoiceLine;
import app.invoice.InvoiceXmlBuilder;
import app.invoice.TaxParty;
import app.invoice.TransactionRecord;
import io.flutter.plugin.common.MethodCall;
import invoice.Invoice;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import signing2.RucXmlWriter;

/** Flutter arguments to the invoice record (emitOffline), the rFE built from it, and the CUFE. */
@RunWith(RobolectricTestRunner.class)
public class CodecUtilsTest {

    /**
     * Numbers travel as strings, as the channel sends them. Each call returns new maps, so a test
     * may change its copy without touching the others.
     */
    static Map<String, Object> arguments() {
        Map<String, Object> customer = new HashMap<>();
        customer.put("clientType", "01");
        customer.put("contributorType", "2");
        customer.put("identificationNumber", "8-888-888");
        customer.put("dvId", "7");
        customer.put("socialReason", "Cliente SA");
        customer.put("district", "Panamá");
        customer.put("province", "Panamá Prov");
        customer.put("department", "Bella Vista");
        customer.put("locationCode", "8-8-7");
        customer.put("email", "cliente@example.com");
        Map<String, Object> general = new HashMap<>();
        // Branch 3 reaches the issuer through record.observations and comes out zero-padded as
        // dSucEm 0003.
        general.put("branch", "3");
        general.put("documentNumber", "15");
        general.put("documentType", "01");
        // buildInvoiceJson stores the environment in record.customerName, which the first test
        // finds as "customerName":"2" and rfe parses back as the environment.
        general.put("environment", "2");
        general.put("operationNature", "01");
        general.put("pointSale", "2");
        general.put("operationType", "1");
        Map<String, Object> enterprise = new HashMap<>();
        enterprise.put("contributorType", "2");
        enterprise.put("identificationNumber", "155596713-2-2015");
        enterprise.put("dvId", "59");
        enterprise.put("socialReason", "Emisor SA");
        Map<String, String> line = new HashMap<>();
        line.put("description", "Café");
        line.put("quantity", "3");
        line.put("unitPrice", "10");
        line.put("code", "P1");
        // With quantity 3, unit price 10 and discount 1, the net line is (10 - 1) x 3 = 27;
        // taxItem 1.89 is 7 % of 27, for a line total of 28.89.
        line.put("discount", "1");
        line.put("taxItem", "1.89");
        line.put("taxPercentage", "7");
        line.put("percentageDiscount", "0");
        line.put("setCode1", "");
        line.put("setCode2", "");
        line.put("setUnit", "und");
        Map<String, String> payment = new HashMap<>();
        payment.put("paymentDescription", "Efectivo");
        payment.put("paymentCode", "02");
        payment.put("paymentAmount", "30");
        // Change 1.11 is the 30 paid minus the 28.89 total.
        payment.put("paymentChange", "1.11");
        Map<String, Object> args = new HashMap<>();
        args.put("customer", customer);
        args.put("generalDocument", general);
        args.put("enterprise", enterprise);
        args.put("itemLines", List.of(line));
        args.put("payments", List.of(payment));
        return args;
    }

    /** The rFE's general section, lines and totals, built from the record as the emitter does. */
    static String rfe(TransactionRecord record) throws Exception {
        // details and totals are set before the add calls below, and the line loop and the totals
        // step read them back afterwards.
        Invoice invoice = new Invoice();
        invoice.details = new ArrayList();
        invoice.totals = new InvoiceXmlBuilder();
        ElectronicInvoice data = new ElectronicInvoice();
        invoice.data = data;
        // Record fields carry these values under other names: reference holds the document type,
        // customerName the environment, destination the number, reference2 the point of sale, and
        // taxStatus holds the emission type and issue date as primary and tertiary.
        data.documentType = record.reference;
        data.emissionType = (String) record.taxStatus.primary;
        data.issueDate = (Date) record.taxStatus.tertiary;
        data.environment = Integer.parseInt(record.customerName);
        data.documentNumber = Long.parseLong(record.destination);
        data.pointOfSale = Integer.parseInt(record.reference2);
        data.operationNature = record.customerType;
        data.operationType = record.customerId;
        data.formatCafe = record.paymentTerms;
        data.entryCafe = record.documentType;
        data.securityCode = 123456789;
        // The issuer is built from record.issuerData with the issuer tag map; its branch is parsed
        // from observations as an int, so "3" prints as 0003.
        TaxParty issuer = new TaxParty(ElectronicInvoice.issuerTagMap, record.issuerData);
        issuer.branchCode = Integer.parseInt(record.observations);
        data.issuer = issuer;
        invoice.setCustomer(record);
        invoice.addLineItems(record);
        invoice.addPayments(record);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("rFE");
        doc.appendChild(root);
        root.appendChild(data.buildGeneralSection(doc));
        // Each line gets number 1, which fits the single item in arguments.
        for (Object line : (ArrayList) invoice.details) {
            ((InvoiceLine) line).lineNumber = 1;
            root.appendChild(((InvoiceLine) line).toElement(doc));
        }
        root.appendChild(((InvoiceXmlBuilder) invoice.totals).toElement(doc));
        StringWriter out = new StringWriter();
        // An identity transformer with default settings adds no indentation, so the assertions can
        // match whole tag runs such as <dSucEm>0003</dSucEm>.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void buildInvoiceJsonMarksContingencyAndComputesTheLine() {
        TransactionRecord record = new TransactionRecord();
        // The record is filled in place and the JSON comes back as the return value; both are
        // checked.
        String json = CodecUtils.buildInvoiceJson(new MethodCall("emitOffline", arguments()), record);

        assertEquals("02", record.taxStatus.primary);
        assertTrue(json.contains("\"customerName\":\"2\""));
        app.invoice.Invoice item = record.items.get(0);
        // (10 - 1) x 3 = 27 before tax, 28.89 with the 1.89 ITBMS
        assertEquals(27.0, item.taxLines.get(0).base, 1e-9);
        assertEquals("2", item.taxLines.get(0).label);
        assertEquals(28.89, item.total, 1e-9);
        assertEquals(1.11, record.payments.get(0).change, 1e-9);
        // discount is expected to hold the net 27 and subtotal the 30 paid.
        assertEquals(27.0, record.discount, 1e-9);
        assertEquals(30.0, record.subtotal, 1e-9);
    }

    @Test
    public void recordBecomesRfeWithLinesTotalsAndParties() throws Exception {
        TransactionRecord record = new TransactionRecord();
        CodecUtils.buildInvoiceJson(new MethodCall("emitOffline", arguments()), record);

        String xml = rfe(record);

        assertTrue(xml, xml.contains("<gRucEmi><dTipoRuc>2</dTipoRuc><dRuc>155596713-2-2015</dRuc><dDV>59</dDV></gRucEmi>"));
        // The branch "3" from generalDocument, padded to four digits.
        assertTrue(xml, xml.contains("<dSucEm>0003</dSucEm>"));
        // The receiver's DV "7" is written two digits wide as 07.
        assertTrue(xml, xml.contains("<gRucRec><dTipoRuc>2</dTipoRuc><dRuc>8-888-888</dRuc><dDV>07</dDV></gRucRec>"));
        assertTrue(xml, xml.contains("<gUbiRec><dCodUbi>8-8-7</dCodUbi><dCorreg>Bella Vista</dCorreg><dDistr>Panamá</dDistr><dProv>Panamá Prov</dProv></gUbiRec>"));
        // Line amounts use six decimals: unit price 10, discount 1, item price (10 - 1) x 3 = 27.
        assertTrue(xml, xml.contains("<dPrUnit>10.000000</dPrUnit><dPrUnitDesc>1.000000</dPrUnitDesc><dPrItem>27.000000</dPrItem>"));
        // Rate code 01 comes from taxPercentage 7, and the tax value 1.89 is taken from taxItem as
        // sent.
        assertTrue(xml, xml.contains("<dTasaITBMS>01</dTasaITBMS><dValITBMS>1.890000</dValITBMS>"));
        assertTrue(xml, xml.contains("<dValTotItem>28.890000</dValTotItem>"));
        // Totals use two decimals where the line used six: 28.89 against 28.890000.
        assertTrue(xml, xml.contains("<dVTot>28.89</dVTot>"));
        assertTrue(xml, xml.contains("<dVuelto>1.11</dVuelto>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typeTwoReceiverIsIdentifiedAndAnUntaxedLineCountsItsNetAmount() throws Exception {
        // A fresh map from arguments, so the clientType of 02 applies to this test only.
        Map<String, Object> args = arguments();
        ((Map<String, Object>) args.get("customer")).put("clientType", "02");
        TransactionRecord record = new TransactionRecord();
        CodecUtils.buildInvoiceJson(new MethodCall("emitOffline", args), record);
        // Clearing the tax lines after the record is built leaves the item with no ITBMS, so the
        // XML has to fall back to the net amount.
        record.items.get(0).taxLines.clear();

        String xml = rfe(record);

        // Client type 02 still yields the receiver RUC block with the padded DV.
        assertTrue(xml, xml.contains("<gRucRec><dTipoRuc>2</dTipoRuc><dRuc>8-888-888</dRuc><dDV>07</dDV></gRucRec>"));
        // No ITBMS: the line and the items total are the net (10 - 1) x 3 = 27.
        assertTrue(xml, xml.contains("<dValTotItem>27.000000</dValTotItem>"));
        assertTrue(xml, xml.contains("<dVTot>27.00</dVTot>"));
        assertTrue(xml, xml.contains("<dVTotItems>27.00</dVTotItems>"));
    }

    @Test
    public void accessKeyCarriesItsMod10CheckDigit() {
        Invoice invoice = new Invoice();
        ElectronicInvoice data = new ElectronicInvoice();
        data.documentType = "01";
        // GregorianCalendar months start at 0, so month 0 is the first month and appears as 01
        // among the key's date digits.
        data.issueDate = new GregorianCalendar(2025, 0, 2).getTime();
        data.documentNumber = 1;
        data.pointOfSale = 1;
        data.emissionType = "01";
        data.environment = 2;
        data.securityCode = 123456789;
        data.issuer = new TaxParty("gEmis", ElectronicInvoice.issuerTagMap);
        data.issuer.identification = new RucXmlWriter("2", "155596713-2-2015", "59", 1);
        invoice.data = data;

        // Compared as one string, so any change to a field, its padding or the check digit fails
        // the test.
        assertEquals("FE0120000155596713-2-2015-5900002025010200000000010010121234567894", invoice.buildAccessKey());
    }
}
