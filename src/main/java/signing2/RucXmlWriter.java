package signing2;

import android.util.Pair;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nu.xom.Builder;
import nu.xom.canonical.Canonicalizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds a taxpayer's RUC type, number and verifier digit and writes them as XML. Its static
 * helpers read PKCS12 key material and file bytes. Built from a digest, a PKCS12 path and its
 * password, it writes the enveloped XML signature of a document.
 */
public final class RucXmlWriter {

    public final String taxpayerType;
    public final String ruc;
    public final String verifierDigit;
    public Element element;
    public String digestValue;
    public String keyStorePath;
    public String keyStorePassword;

    public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    // Reads the private key and certificate out of PKCS12 data protected by the given password.
    public static Pair loadKeyAndCertificate(String password, byte[] pkcs12Data) {
        // The whole body is wrapped so that checked exceptions leave through sneakyThrow without a
        // throws clause. Callers can get KeyStoreException, IOException (wrong password or
        // malformed data) or plain Exception undeclared.
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] passwordChars = password.toCharArray();
            keyStore.load(new ByteArrayInputStream(pkcs12Data), passwordChars);
            PrivateKey key = null;
            X509Certificate certificate = null;
            // The first entry that holds a private key is used, with its certificate.
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements() && key == null; ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    Key entryKey = keyStore.getKey(alias, passwordChars);
                    if (entryKey instanceof PrivateKey) {
                        key = (PrivateKey) entryKey;
                        Certificate entryCertificate = keyStore.getCertificate(alias);
                        if (entryCertificate instanceof X509Certificate) {
                            certificate = (X509Certificate) entryCertificate;
                        }
                    }
                }
            }
            // A missing certificate is allowed and leaves the second value null. A missing key
            // fails, and the exception is rethrown undeclared.
            if (key == null) {
                throw new Exception("PrivateKey not found in PKCS12");
            }
            // first is the PrivateKey; second is the X509Certificate or null.
            return new Pair<>(key, certificate);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public RucXmlWriter(String digestValue, String keyStorePath, String keyStorePassword) {
        this.taxpayerType = null;
        this.ruc = null;
        this.verifierDigit = null;
        this.digestValue = digestValue;
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * Enveloped XML signature (XMLDSig, inclusive C14N, RSA-SHA256) over the document whose
     * SHA-256 digest this writer holds. The Reference covers the whole document except the
     * Signature itself and the unsigned gNoFirm block that follows it. Key and certificate come
     * from the PKCS12 file; failures are rethrown undeclared.
     */
    public Element toSignatureElement(Document document) {
        try {
            Pair keyAndCertificate = loadKeyAndCertificate(keyStorePassword, readFileBytes(keyStorePath));
            PrivateKey key = (PrivateKey) keyAndCertificate.first;
            X509Certificate certificate = (X509Certificate) keyAndCertificate.second;

            Element signature = document.createElement("Signature");
            signature.setAttribute("xmlns", DSIG_NS);
            Element signedInfo = child(document, signature, "SignedInfo", null);
            child(document, signedInfo, "CanonicalizationMethod", null).setAttribute("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
            child(document, signedInfo, "SignatureMethod", null).setAttribute("Algorithm", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
            Element reference = child(document, signedInfo, "Reference", null);
            reference.setAttribute("URI", "");
            Element transforms = child(document, reference, "Transforms", null);
            child(document, transforms, "Transform", null).setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            Element xpath = child(document, transforms, "Transform", null);
            xpath.setAttribute("Algorithm", "http://www.w3.org/TR/1999/REC-xpath-19991116");
            child(document, xpath, "XPath", "not(ancestor-or-self::*[local-name()='gNoFirm'])");
            child(document, reference, "DigestMethod", null).setAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256");
            child(document, reference, "DigestValue", digestValue.trim());

            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(key);
            rsa.update(canonicalize(signedInfo));
            child(document, signature, "SignatureValue", Base64.encodeToString(rsa.sign(), Base64.NO_WRAP));
            if (certificate != null) {
                Element x509Data = child(document, child(document, signature, "KeyInfo", null), "X509Data", null);
                child(document, x509Data, "X509Certificate", Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
            }
            return signature;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static Element child(Document document, Element parent, String name, String text) {
        Element element = document.createElement(name);
        if (text != null) {
            element.appendChild(document.createTextNode(text));
        }
        parent.appendChild(element);
        return element;
    }

    /** Inclusive C14N of an element of the signature, with the XMLDSig namespace it has in place. */
    private static byte[] canonicalize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        element.setAttribute("xmlns", DSIG_NS);
        StringWriter xml = new StringWriter();
        try {
            transformer.transform(new DOMSource(element), new StreamResult(xml));
        } finally {
            element.removeAttribute("xmlns");
        }
        nu.xom.Document parsed = new Builder().build(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Canonicalizer(out).write(parsed);
        return out.toByteArray();
    }

    // Mode 1 keeps the RUC type as given; any other mode trims it.
    public RucXmlWriter(String tipoRuc, String ruc, String dv, int mode) {
        // The switch assigns each final field on every path. tipoRuc must be non-null unless mode
        // is 1, because trim is called on it. ruc and dv are stored unchanged in every mode.
        switch (mode) {
            case 1:
                this.taxpayerType = tipoRuc;
                this.ruc = ruc;
                this.verifierDigit = dv;
                return;
            default:
                this.taxpayerType = tipoRuc.trim();
                this.ruc = ruc;
                this.verifierDigit = dv;
                return;
        }
    }

    // Lee el contenido de un fichero (byte array) y lo devuelve
    public static byte[] readFileBytes(
            String fichero
    ) throws IOException {
        // Crea un objeto 'file' indicando el fichero
        File file = new File(fichero);
        // try-with-resources para cerrar recursos automáticamente. El 'inputStream' lee el contenido del
        // fichero como el file; el 'readBuffer' es un buffer de bytes para ayudar a leer bytes
        // intermedios; el 'bos' es un buffer para ayudar a guardar los byte array intermedios
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // Crear buffer (array de bytes) para guardar los byte intermedios
            byte[] readBuffer = new byte[4096];
            // Variable entera que contendrá el número de bytes que se leen por iteración
            int readNum;
            // Itera sobre los bytes del inputStream y lo va guardando en el Output Stream
            while ((readNum = inputStream.read(readBuffer)) != -1) {
                // Only the bytes from the last read are written, because a read may fill the
                // buffer partly. A 10000-byte file arrives as 4096, 4096 and 1808.
                bos.write(readBuffer, 0, readNum);
            }
            // Convertir los bytes del fichero a una variable byte[] para devolverlo
            return bos.toByteArray();
            // Aquí se cierran automáticamente el inputStream y el Output Stream
        }

    }


    /**
     * Each call replaces the element field. The children always appear in the order dTipoRuc,
     * dRuc, dDV.
     */
    public Element buildElement(Document document, String xmlTag) {
        element = document.createElement(xmlTag);

        Element tipoRuc = document.createElement("dTipoRuc");
        tipoRuc.appendChild(document.createTextNode(taxpayerType));
        element.appendChild(tipoRuc);

        Element ruc = document.createElement("dRuc");
        ruc.appendChild(document.createTextNode(this.ruc));
        element.appendChild(ruc);

        Element dv = document.createElement("dDV");
        // Pads on the left to width 2, then turns every space into '0': "7" becomes "07", "12"
        // stays "12", and longer values are not cut. Spaces inside the value also become zeros. A
        // null digit is written as "null". Locale.US keeps the output independent of the device
        // locale.
        dv.appendChild(document.createTextNode(String.format(Locale.US, "%2s", verifierDigit).replace(' ', '0')));
        element.appendChild(dv);

        return element;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast throws the
        // original throwable unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
