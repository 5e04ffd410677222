/*
 * Writes a taxpayer identity block and an enveloped XML signature for a document.
 * loadKeyAndCertificate parses the outer Pfx and splits its authenticated safe into ContentInfo
 * entries. It decrypts encryptedData entries with the password, reads the safe bags, decrypts
 * shrouded key bags into a PrivateKey and turns cert bags into X509Certificates.
 * toSignatureElement reads the keystore file with readFileBytes, calls loadKeyAndCertificate,
 * builds SignedInfo, canonicalizes it and signs it. buildElement uses the identity fields set by
 * the four-argument constructor, while the three-argument constructor leaves them null and sets
 * only the signing fields.
 */
package signing2;

import android.util.Pair;

import app.bridge.BoundedQueue;
import app.bridge.CardMessage;
import app.bridge.TypedBridge;

import app.syvivia.SyviViaBridge;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import org.bouncycastle.cert.X509CertificateHolder;

import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;

import org.bouncycastle.jcajce.io.CipherInputStream;

import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EncryptedData;

import org.bouncycastle.cms.CMSException;
import cmsstream.StreamDefaults;
import java.io.InputStream;

import com.google.android.material.slider.ErrorUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import keyconvert.KeyConverter;

import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSIOException;
import org.bouncycastle.pkcs.PKCS12SafeBag;

import org.bouncycastle.operator.DefaultSecretKeySizeProvider;
import org.bouncycastle.operator.InputDecryptor;
import org.bouncycastle.operator.OperatorStreamException;

import nu.xom.Builder;
import nu.xom.canonical.Canonicalizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;

import response.ResponseWriter;

import status.ErrorStatus;

import org.bouncycastle.util.io.Streams;

import org.bouncycastle.util.Arrays;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Holds a taxpayer's RUC type, number and verifier digit and writes them as XML. Its static
 * helpers read PKCS12 key material and file bytes. Built from a digest, a PKCS12 path and its
 * password, it writes the enveloped XML signature of a document.
 */
public final class RucXmlWriter {

    public final String taxpayerType;
    public final String ruc;
    public final String verifierDigit;
    /**
     * Set by buildElement to the last block it built.
     */
    public Element element;
    /**
     * Base64 digest text copied, after trimming, into DigestValue by toSignatureElement.
     */
    public String digestValue;
    /**
     * Read again on every call to toSignatureElement; nothing from the file is cached.
     */
    public String keyStorePath;
    /**
     * The same password opens both the encrypted safe contents and the shrouded key bag.
     */
    public String keyStorePassword;

    /**
     * Set as a plain xmlns attribute on Signature, and on SignedInfo only while it is being
     * canonicalized.
     */
    public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    // Reads the private key and certificate out of PKCS12 data protected by the given password.
    public static Pair loadKeyAndCertificate(String password, byte[] pkcs12Data) {
        // The whole body is wrapped so that checked exceptions leave through sneakyThrow without a
        // throws clause. Callers can get PKCSIOException, OperatorStreamException or plain Exception
        // undeclared.
        try {
            // A new provider is created on each call, and this same instance backs the certificate
            // factory and the helpers below.
            BouncyCastleProvider provider = new BouncyCastleProvider();
            // insertProviderAt adds nothing when a provider of the same name is already installed.
            Security.insertProviderAt(provider, 1);
            Pfx pfx;
            // Any parse failure of the outer structure surfaces as PKCSIOException with a "malformed
            // data: " prefix.
            try {
                // An IOException from fromByteArray on unreadable bytes is not wrapped and leaves
                // unchanged.
                pfx = Pfx.getInstance(ASN1Primitive.fromByteArray(pkcs12Data));
            } catch (ClassCastException e) {
                String message = "malformed data: " + e.getMessage();
                throw new PKCSIOException(message, e);
            } catch (IllegalArgumentException e) {
                String message = "malformed data: " + e.getMessage();
                throw new PKCSIOException(message, e);
            }
            // Password-based decryptor builder used for encryptedData entries; of the two helper
            // assignments, the ResponseWriter over the provider is the one kept.
            CardMessage decryptorConfig = new CardMessage(7, false);
            decryptorConfig.helper = new ErrorStatus(24);
            decryptorConfig.registry = DefaultSecretKeySizeProvider.INSTANCE;
            decryptorConfig.helper = new ResponseWriter(provider, 17);
            char[] passwordChars = password.toCharArray();
            SyviViaBridge decryptorBuilder = new SyviViaBridge(decryptorConfig, passwordChars);
            // The authSafe content must be an OCTET STRING whose bytes are a DER SEQUENCE of
            // ContentInfo; getInstance throws if the shape differs.
            ASN1Sequence authSafeSequence = ASN1Sequence.getInstance(ASN1OctetString.getInstance(pfx.getAuthSafe().getContent()).getOctets());
            int size = authSafeSequence.size();
            ContentInfo[] contentInfos = new ContentInfo[size];
            for (int i = 0; i != authSafeSequence.size(); i++) {
                contentInfos[i] = ContentInfo.getInstance(authSafeSequence.getObjectAt(i));
            }
            // Later key or cert bags overwrite these, so with several bags the last of each kind
            // wins; certificate may stay null.
            PrivateKey key = null;
            X509Certificate certificate = null;
            for (int i = 0; i < size; i++) {
                ContentInfo contentInfo = contentInfos[i];
                ASN1Primitive contentType = contentInfo.getContentType();
                ASN1ObjectIdentifier encryptedDataId = PKCSObjectIdentifiers.encryptedData;
                // Entries of any other content type, such as enveloped data, are skipped without
                // error.
                if (contentType.equals(encryptedDataId) || contentType.equals(PKCSObjectIdentifiers.data)) {
                    TypedBridge bagsHolder;
                    if (contentType.equals(encryptedDataId)) {
                        bagsHolder = new TypedBridge(5, false);
                        if (!contentType.equals(encryptedDataId)) {
                            ErrorUtils.fail("encryptedData requires constructor with decryptor.");
                            return null;
                        }
                        // The same ContentInfo is re-read in its CMS form so its content can be
                        // unpacked as EncryptedData.
                        ASN1Sequence contentSequence = ASN1Sequence.getInstance(contentInfo);
                        org.bouncycastle.asn1.cms.ContentInfo cmsContentInfo = org.bouncycastle.asn1.cms.ContentInfo.getInstance(contentSequence);
                        TypedBridge encryptedHolder = new TypedBridge(21, false);
                        ASN1Object content = (ASN1Object) cmsContentInfo.getContent();
                        EncryptedData encryptedData;
                        if (content instanceof EncryptedData) {
                            encryptedData = (EncryptedData) content;
                        } else if (content != null) {
                            // EncryptedData is read field by field: element 0 is the version,
                            // element 1 the EncryptedContentInfo, and an optional element 2 the
                            // unprotected attributes.
                            ASN1Sequence dataSequence = ASN1Sequence.getInstance(content);
                            ASN1Integer version = ASN1Integer.getInstance(dataSequence.getObjectAt(0));
                            ASN1Encodable infoObject = dataSequence.getObjectAt(1);
                            EncryptedContentInfo encryptedContentInfo;
                            if (infoObject instanceof EncryptedContentInfo) {
                                encryptedContentInfo = (EncryptedContentInfo) infoObject;
                            } else if (infoObject != null) {
                                ASN1Sequence infoSequence = ASN1Sequence.getInstance(infoObject);
                                // Fewer than two fields means no content type or algorithm, which
                                // is rejected.
                                if (infoSequence.size() < 2) {
                                    ErrorUtils.fail("Truncated Sequence Found");
                                    return null;
                                }
                                ASN1ObjectIdentifier infoContentType = (ASN1ObjectIdentifier) infoSequence.getObjectAt(0);
                                AlgorithmIdentifier contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(infoSequence.getObjectAt(1));
                                ASN1OctetString encryptedContent = null;
                                // The encrypted content is optional; a third field is read as an
                                // implicitly tagged OCTET STRING.
                                if (infoSequence.size() > 2) {
                                    ASN1TaggedObject taggedContent = (ASN1TaggedObject) infoSequence.getObjectAt(2);
                                    encryptedContent = ASN1OctetString.getInstance(taggedContent, false);
                                }
                                encryptedContentInfo = new EncryptedContentInfo(infoContentType, contentEncryptionAlgorithm, encryptedContent);
                            } else {
                                encryptedContentInfo = null;
                            }
                            ASN1Set unprotectedAttributes = null;
                            // Attributes are read only when the sequence has exactly three fields.
                            if (dataSequence.size() == 3) {
                                ASN1TaggedObject taggedAttributes = (ASN1TaggedObject) dataSequence.getObjectAt(2);
                                unprotectedAttributes = ASN1Set.getInstance(taggedAttributes, false);
                            }
                            encryptedData = new EncryptedData(encryptedContentInfo, unprotectedAttributes);
                        } else {
                            encryptedData = null;
                        }
                        encryptedHolder.value = encryptedData;
                        try {
                            byte[] decrypted;
                            try {
                                // Opening the holder with the password decryptor gives the
                                // decrypted stream, which is read fully into memory.
                                InputStream typedStream = (InputStream) encryptedHolder.open(decryptorBuilder).getContentStream();
                                int streamDefault = StreamDefaults.DEFAULT;
                                decrypted = Streams.readAll(typedStream);
                            } catch (IOException e) {
                                // This CMSException is wrapped again below. The final message
                                // reads "unable to extract data: unable to parse internal stream:
                                // ..."
                                String message = "unable to parse internal stream: " + e.getMessage();
                                throw new CMSException(message, e);
                            }
                            // The decrypted bytes must themselves be a SEQUENCE of safe bags.
                            bagsHolder.value = ASN1Sequence.getInstance(decrypted);
                        } catch (CMSException e) {
                            String message = "unable to extract data: " + e.getMessage();
                            // Decryption failures leave as OperatorStreamException, with the CMS
                            // message as part of the text.
                            throw new OperatorStreamException(message, e);
                        }
                    } else {
                        bagsHolder = new TypedBridge(5, false);
                        if (contentType.equals(encryptedDataId)) {
                            ErrorUtils.fail("encryptedData requires constructor with decryptor.");
                            return null;
                        }
                        // Plain data entries carry the bag sequence inside an OCTET STRING, with
                        // no decryption.
                        bagsHolder.value = ASN1Sequence.getInstance(ASN1OctetString.getInstance(contentInfo.getContent()).getOctets());
                    }
                    ASN1Sequence bagSequence = (ASN1Sequence) bagsHolder.value;
                    int bagCount = bagSequence.size();
                    PKCS12SafeBag[] bags = new PKCS12SafeBag[bagCount];
                    for (int j = 0; j != bagSequence.size(); j++) {
                        // Each bag is bagId, an explicitly tagged value and an optional attribute
                        // set; getBaseObject strips the tag.
                        ASN1Encodable bagObject = bagSequence.getObjectAt(j);
                        SafeBag safeBag;
                        if (bagObject instanceof SafeBag) {
                            safeBag = (SafeBag) bagObject;
                        } else if (bagObject != null) {
                            ASN1Sequence bagFields = ASN1Sequence.getInstance(bagObject);
                            ASN1ObjectIdentifier bagId = (ASN1ObjectIdentifier) bagFields.getObjectAt(0);
                            ASN1Object bagValue = ((ASN1TaggedObject) bagFields.getObjectAt(1)).getBaseObject();
                            ASN1Set bagAttributes = null;
                            // Attributes are taken only when the bag has exactly three fields.
                            if (bagFields.size() == 3) {
                                bagAttributes = (ASN1Set) bagFields.getObjectAt(2);
                            }
                            safeBag = new SafeBag(bagId, bagValue, bagAttributes);
                        } else {
                            safeBag = null;
                        }
                        PKCS12SafeBag holder = new PKCS12SafeBag(safeBag);
                        bags[j] = holder;
                    }
                    for (int j = 0; j < bagCount; j++) {
                        PKCS12SafeBag holder = bags[j];
                        // Only shrouded key bags hold the private key; plain key bags are not
                        // read.
                        if (holder.toASN1Structure().getBagId().equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag)) {
                            // For a shrouded key bag, getBagValue gives the encrypted PKCS8
                            // structure.
                            PKCS8EncryptedPrivateKeyInfo keyBag = (PKCS8EncryptedPrivateKeyInfo) holder.getBagValue();
                            BoundedQueue decryptorHelper = new BoundedQueue(4);
                            decryptorHelper.helper = new ResponseWriter(provider, 17);
                            // The key is decrypted with the same password as the safe contents.
                            char[] keyPassword = password.toCharArray();
                            CardMessage keyDecryptorBuilder = new CardMessage(1, decryptorHelper, keyPassword);
                            EncryptedPrivateKeyInfo encryptedKeyInfo = keyBag.toASN1Structure();
                            PrivateKeyInfo privateKeyInfo;
                            try {
                                // The decryptor is chosen from the bag's own encryption algorithm;
                                // its Cipher is taken from the TypedBridge and run over a copy of
                                // the encrypted bytes through a CipherInputStream.
                                InputDecryptor decryptor = keyDecryptorBuilder.createDecryptor(encryptedKeyInfo.getEncryptionAlgorithm());
                                byte[] encryptedBytes = Arrays.clone(encryptedKeyInfo.getEncryptedData());
                                ByteArrayInputStream encryptedStream = new ByteArrayInputStream(encryptedBytes);
                                TypedBridge cipherHolder = (TypedBridge) decryptor;
                                Cipher cipher = (Cipher) cipherHolder.value;
                                privateKeyInfo = PrivateKeyInfo.getInstance(Streams.readAll(new CipherInputStream(encryptedStream, cipher)));
                            } catch (Exception e) {
                                String message = "unable to read encrypted data: " + e.getMessage();
                                throw new OperatorStreamException(message, e);
                            }
                            KeyConverter converter = new KeyConverter();
                            converter.helper = new ResponseWriter(provider, 17);
                            try {
                                ASN1ObjectIdentifier algorithm = privateKeyInfo.getPrivateKeyAlgorithm().getAlgorithm();
                                // The key algorithm OID is mapped to a JCA name through
                                // KeyConverter's table; an unmapped OID falls back to its dotted
                                // string form.
                                String algorithmName = (String) KeyConverter.ALGORITHM_NAMES.get(algorithm);
                                if (algorithmName == null) {
                                    algorithmName = algorithm.getId();
                                }
                                KeyFactory factory;
                                try {
                                    factory = converter.helper.createKeyFactory(algorithmName);
                                } catch (NoSuchAlgorithmException e) {
                                    // Only a missing ECDSA factory is retried as EC; any other
                                    // missing algorithm is rethrown and wrapped below.
                                    if (!algorithmName.equals("ECDSA")) {
                                        throw e;
                                    }
                                    factory = converter.helper.createKeyFactory("EC");
                                }
                                byte[] encoded = privateKeyInfo.getEncoded();
                                key = factory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
                            } catch (Exception e) {
                                String message = "unable to convert key pair: " + e.getMessage();
                                PKCSIOException exception = new PKCSIOException(message, e);
                                throw exception;
                            }
                        }
                        // A separate check rather than else: a bag has one id, so at most one of
                        // the two branches runs for it.
                        if (holder.toASN1Structure().getBagId().equals(PKCSObjectIdentifiers.certBag)) {
                            X509CertificateHolder certificateHolder = (X509CertificateHolder) holder.getBagValue();
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (false) {
                                    throw (NoSuchProviderException) null;
                                }
                                // The holder's DER encoding is parsed again by an X.509 factory
                                // from this provider to get a JCA certificate.
                                CertificateFactory instance = CertificateFactory.getInstance("X.509", provider);
                                byte[] encoded = certificateHolder.toASN1Structure().getEncoded();
                                certificate = (X509Certificate) instance.generateCertificate(new ByteArrayInputStream(encoded));
                            } catch (IOException e) {
                                String message = "exception parsing certificate: " + e.getMessage();
                                CertificateParsingException error = new CertificateParsingException(message);
                                error.initCause(e);
                                throw error;
                            } catch (NoSuchProviderException e) {
                                String message = "cannot find required provider:" + e.getMessage();
                                CertificateException error = new CertificateException(message);
                                error.initCause(e);
                                throw error;
                            }
                        }
                    }
                }
            }
            // A PKCS12 without a shrouded key bag fails here; a missing certificate is allowed and
            // returned as null.
            if (key == null) {
                throw new Exception("PrivateKey not found in PKCS12");
            }
            // first is the PrivateKey, second the X509Certificate or null.
            return new Pair<>(key, certificate);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Signing-only writer: the identity fields stay null, and only toSignatureElement uses the
     * three values set here.
     */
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
            // The keystore is read and decrypted on every call; file and PKCS12 errors leave
            // undeclared through sneakyThrow.
            Pair keyAndCertificate = loadKeyAndCertificate(keyStorePassword, readFileBytes(keyStorePath));
            PrivateKey key = (PrivateKey) keyAndCertificate.first;
            X509Certificate certificate = (X509Certificate) keyAndCertificate.second;

            // Returned unattached, so the caller must place it in the document. The namespace is a
            // plain attribute on an element created without one.
            Element signature = document.createElement("Signature");
            signature.setAttribute("xmlns", DSIG_NS);
            Element signedInfo = child(document, signature, "SignedInfo", null);
            child(document, signedInfo, "CanonicalizationMethod", null).setAttribute("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
            child(document, signedInfo, "SignatureMethod", null).setAttribute("Algorithm", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
            Element reference = child(document, signedInfo, "Reference", null);
            // An empty URI references the whole document that contains the signature.
            reference.setAttribute("URI", "");
            Element transforms = child(document, reference, "Transforms", null);
            // The enveloped transform removes the Signature and the XPath filter then drops
            // gNoFirm and everything under it. digestValue must have been computed over the
            // document after these same steps, or verification fails.
            child(document, transforms, "Transform", null).setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            Element xpath = child(document, transforms, "Transform", null);
            xpath.setAttribute("Algorithm", "http://www.w3.org/TR/1999/REC-xpath-19991116");
            child(document, xpath, "XPath", "not(ancestor-or-self::*[local-name()='gNoFirm'])");
            child(document, reference, "DigestMethod", null).setAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256");
            // trim removes surrounding whitespace or newlines from the Base64 digest text.
            child(document, reference, "DigestValue", digestValue.trim());

            // Signs the canonical bytes of SignedInfo, so SignedInfo must be complete here and
            // must not change afterwards.
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(key);
            rsa.update(canonicalize(signedInfo));
            // NO_WRAP gives single-line Base64 with no line breaks.
            child(document, signature, "SignatureValue", Base64.encodeToString(rsa.sign(), Base64.NO_WRAP));
            // KeyInfo is left out when the PKCS12 had no cert bag.
            if (certificate != null) {
                Element x509Data = child(document, child(document, signature, "KeyInfo", null), "X509Data", null);
                child(document, x509Data, "X509Certificate", Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
            }
            return signature;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Appends a new element to parent, adds a text node only for non-null text, and returns the
     * element so callers can set attributes on it.
     */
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
        // An identity transform serializes the element subtree to text.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // SignedInfo serialized alone would lose the namespace it inherits from Signature, so the
        // attribute is added for the serialization and removed in finally, leaving the DOM
        // unchanged even when transform fails.
        element.setAttribute("xmlns", DSIG_NS);
        StringWriter xml = new StringWriter();
        try {
            transformer.transform(new DOMSource(element), new StreamResult(xml));
        } finally {
            element.removeAttribute("xmlns");
        }
        // The text is parsed again with XOM, whose Canonicalizer writes the canonical bytes that
        // the signature covers.
        nu.xom.Document parsed = new Builder().build(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Canonicalizer(out).write(parsed);
        return out.toByteArray();
    }

    // Mode 1 keeps the RUC type as given; any other mode trims it.
    public RucXmlWriter(String tipoRuc, String ruc, String dv, int mode) {
        // ruc and dv are stored unchanged in every mode; outside mode 1 a null tipoRuc throws
        // NullPointerException.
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
                // Writes only the readNum bytes actually read, since the last read usually fills
                // the buffer only partly.
                bos.write(readBuffer, 0, readNum);
            }
            // Convertir los bytes del fichero a una variable byte[] para devolverlo
            return bos.toByteArray();
            // Aquí se cierran automáticamente el inputStream y el Output Stream
        }

    }


    /**
     * Builds the dTipoRuc, dRuc and dDV children in that order under a new element named xmlTag;
     * the result is stored in element but not attached to the document.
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
        // The digit is right-aligned to width two with spaces turned into zeros: "7" gives "07",
        // "12" stays "12", and longer values are kept whole; a null verifierDigit formats as
        // "null".
        dv.appendChild(document.createTextNode(String.format(Locale.US, "%2s", verifierDigit).replace(' ', '0')));
        element.appendChild(dv);

        return element;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast to T with no runtime check, so checked exceptions pass
        // undeclared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) to end a path.
        throw (T) thrown;
    }
}
