/*
 * Signs a minimal rFE document. The SHA-256 digest is taken over the document's canonical form
 * (serialized, reparsed with XOM, then canonicalized). RucXmlWriter's signature element, built
 * from a keytool-made PKCS#12 key, is appended first and the account's QR element after it. The
 * namespace-aware reparsed document must then validate with the JDK's XML Signature API against
 * the certificate's public key. A second test checks that loading the key with the wrong password
 * throws an IOException.
 */
package signing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import app.account.Account;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nu.xom.Builder;
import nu.xom.canonical.Canonicalizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Signing the rFE the way DocumentTask does: digest, enveloped signature, then the QR block. */
@RunWith(RobolectricTestRunner.class)
public class RucXmlWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A self-signed RSA key in a PKCS#12 file, made with the JDK's keytool. */
    private File makePkcs12(String password) throws Exception {
        // The keystore lives in the rule's temporary folder, which is deleted after each test.
        File p12 = new File(tmp.getRoot(), "cert.pfx");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        // This is a 2048-bit RSA pair under alias "fe", which certificateKey reads back, valid for
        // 2 days, with the same password for store and key.
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "fe", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Prueba", "-validity", "2", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        // A non-zero exit means keytool failed, and the test stops here.
        assertEquals(0, process.waitFor());
        return p12;
    }

    /**
     * Uses the default transformer, with the bytes read back as UTF-8.
     */
    private static String serialize(Document doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString("UTF-8");
    }

    @Test
    public void signatureVerifiesOverTheDocumentWithoutTheQrBlock() throws Exception {
        File p12 = makePkcs12("clave123");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("rFE");
        doc.appendChild(root);
        // As a plain attribute, the namespace reaches the serialized text, so both the digest
        // input and the namespace-aware reparse see the elements in that namespace.
        root.setAttribute("xmlns", "http://dgi-fep.mef.gob.pa");
        Element version = doc.createElement("dVerForm");
        version.appendChild(doc.createTextNode("1.00"));
        root.appendChild(version);

        ByteArrayOutputStream canonical = new ByteArrayOutputStream();
        new Canonicalizer(canonical).write(new Builder().build(new ByteArrayInputStream(serialize(doc).getBytes(StandardCharsets.UTF_8))));
        // Flags 0 is Base64.DEFAULT, whose output ends in a newline; that is why the digest is
        // trimmed before it goes into the account.
        String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()), 0);

        // The signature goes in before the QR element. The test name holds that the signature
        // covers the document without that block.
        root.appendChild(new RucXmlWriter(digest, p12.getPath(), "clave123").toSignatureElement(doc));
        Account account = new Account(0);
        account.environment = "2";
        account.accessKey = "FE01200001";
        account.digestValue = digest.trim();
        account.reference = "secreto-qr";
        // The account's element carries the QR text built from the access key, environment and
        // trimmed digest, and outputValue holds that text.
        root.appendChild(account.toElement(doc));
        assertTrue(((String) account.outputValue).contains("chFE=FE01200001&iAmb=2&digestValue="));

        // Namespace awareness is needed so getElementsByTagNameNS finds Signature in the XML-DSig
        // namespace and the factory can unmarshal it.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document signed = factory.newDocumentBuilder().parse(new ByteArrayInputStream(serialize(doc).getBytes(StandardCharsets.UTF_8)));
        NodeList signatures = signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        assertEquals(1, signatures.getLength());
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        DOMValidateContext context = new DOMValidateContext(certificateKey(p12), signatures.item(0));
        // Validation checks the signature value and every reference digest against the key from
        // the certificate.
        assertTrue(fac.unmarshalXMLSignature(context).validate(context));
    }

    /**
     * Loads the store with the fixed password "clave123", which both tests use when making it.
     */
    private static java.security.PublicKey certificateKey(File p12) throws Exception {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.FileInputStream in = new java.io.FileInputStream(p12)) {
            ks.load(in, "clave123".toCharArray());
        }
        return ks.getCertificate("fe").getPublicKey();
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        File p12 = makePkcs12("clave123");
        try {
            // PKCS12 KeyStore.load rejects a wrong password with an IOException. fail() throws an
            // AssertionError, which is not an Exception, so reaching it is not swallowed by the
            // catch.
            RucXmlWriter.loadKeyAndCertificate("otra", RucXmlWriter.readFileBytes(p12.getPath()));
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof java.io.IOException);
        }
    }
}
