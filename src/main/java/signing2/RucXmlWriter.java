package signing2;

import android.util.Pair;

import app.bridge.BoundedQueue;
import app.bridge.CardMessage;
import app.bridge.TypedBridge;

import app.syvivia.SyviViaBridge;

import asn1.ASN1Encodable;
import asn1.ASN1Integer;
import asn1.ASN1Object;
import asn1.ASN1OctetString;
import asn1.ASN1Primitive;
import asn1.ASN1Sequence;
import asn1.ASN1Set;
import asn1.ASN1TaggedObject;
import asn1.ObjectIdentifier;

import cert.CertificateHolder;

import certerror.CertificateParseError;
import certerror.ProviderNotFoundError;

import cipher.CipherStream;

import cms.CmsContentInfo;
import cms.EncryptedContentInfo;
import cms.EncryptedData;

import cmsstream.CmsException;
import cmsstream.StreamDefaults;
import cmsstream.TypedStream;

import com.google.android.material.slider.ErrorUtils;

import crypto.provider.ProviderRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

import keyconvert.KeyConverter;

import keystore.EncryptedKeyBag;
import keystore.PkcsException;
import keystore.SafeBagHolder;

import operator.DefaultAlgorithms;
import operator.InputDecryptor;
import operator.OperatorException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pkcs.ContentInfo;
import pkcs.EncryptedPrivateKeyInfo;
import pkcs.PfxData;
import pkcs.PkcsObjectIds;
import pkcs.PrivateKeyInfo;
import pkcs.SafeBag;

import response.ResponseWriter;

import status.ErrorStatus;

import streams.StreamUtils;

import util.ByteArrays;

import x509.AlgorithmIdentifier;

/**
 * Holds a taxpayer's RUC type, number and verifier digit and writes them as XML. Its static
 * helpers read PKCS12 key material and file bytes.
 */
public final class RucXmlWriter {

    public final String taxpayerType;
    public final String ruc;
    public final String verifierDigit;
    public Element element;

    // Reads the private key and certificate out of PKCS12 data protected by the given password.
    public static Pair loadKeyAndCertificate(String password, byte[] pkcs12Data) {
        // The whole body is wrapped so that checked exceptions leave through sneakyThrow without a
        // throws clause. Callers can get PkcsException, OperatorException or plain Exception
        // undeclared.
        try {
            ProviderRegistry provider = new ProviderRegistry();
            // Position 1 puts this provider first for every later JCA lookup in the process. If a
            // provider with the same name is already installed, the call returns -1 and the order
            // is unchanged.
            Security.insertProviderAt(provider, 1);
            PfxData pfx;
            // Any parse failure of the outer structure surfaces as PkcsException with a "malformed
            // data: " prefix.
            try {
                pfx = PfxData.getInstance(ASN1Primitive.fromByteArray(pkcs12Data));
            } catch (ClassCastException e) {
                String message = "malformed data: " + e.getMessage();
                throw new PkcsException(message, e, 0);
            } catch (IllegalArgumentException e) {
                String message = "malformed data: " + e.getMessage();
                throw new PkcsException(message, e, 0);
            }
            CardMessage decryptorConfig = new CardMessage(7, false);
            decryptorConfig.helper = new ErrorStatus(24);
            decryptorConfig.registry = DefaultAlgorithms.INSTANCE;
            decryptorConfig.helper = new ResponseWriter(provider, 17);
            // The same password is used for the encrypted auth-safe entries and again for each
            // shrouded key bag.
            char[] passwordChars = password.toCharArray();
            SyviViaBridge decryptorBuilder = new SyviViaBridge(decryptorConfig, passwordChars);
            // authSafe content is an octet string wrapping a DER sequence of ContentInfo; both
            // layers are unpacked here.
            ASN1Sequence authSafeSequence = ASN1Sequence.getInstance(ASN1OctetString.getInstance(pfx.authSafe.content).octets);
            int size = authSafeSequence.size();
            ContentInfo[] contentInfos = new ContentInfo[size];
            // Every entry is converted first, so a malformed entry fails before any bag is
            // examined.
            for (int i = 0; i != authSafeSequence.size(); i++) {
                contentInfos[i] = ContentInfo.getInstance(authSafeSequence.getObjectAt(i));
            }
            PrivateKey key = null;
            X509Certificate certificate = null;
            for (int i = 0; i < size; i++) {
                ContentInfo contentInfo = contentInfos[i];
                ASN1Primitive contentType = contentInfo.contentType;
                ObjectIdentifier encryptedDataId = PkcsObjectIds.ENCRYPTED_DATA;
                // Only encryptedData and data entries are read; other content types are skipped
                // silently.
                if (contentType.matches(encryptedDataId) || contentType.matches(PkcsObjectIds.DATA)) {
                    TypedBridge bagsHolder;
                    if (contentType.matches(encryptedDataId)) {
                        bagsHolder = new TypedBridge(5, false);
                        if (!contentType.matches(encryptedDataId)) {
                            ErrorUtils.fail("encryptedData requires constructor with decryptor.");
                            return null;
                        }
                        // EncryptedData layout: version at index 0, encrypted content info at 1,
                        // and implicitly tagged unprotected attributes at 2 only when there are
                        // exactly three elements.
                        ASN1Sequence contentSequence = ASN1Sequence.getInstance(contentInfo);
                        CmsContentInfo cmsContentInfo = new CmsContentInfo(contentSequence);
                        TypedBridge encryptedHolder = new TypedBridge(21, false);
                        ASN1Object content = cmsContentInfo.content;
                        EncryptedData encryptedData;
                        if (content instanceof EncryptedData) {
                            encryptedData = (EncryptedData) content;
                        } else if (content != null) {
                            ASN1Sequence dataSequence = ASN1Sequence.getInstance(content);
                            encryptedData = new EncryptedData();
                            encryptedData.version = ASN1Integer.getInstance(dataSequence.getObjectAt(0));
                            ASN1Encodable infoObject = dataSequence.getObjectAt(1);
                            EncryptedContentInfo encryptedContentInfo;
                            if (infoObject instanceof EncryptedContentInfo) {
                                encryptedContentInfo = (EncryptedContentInfo) infoObject;
                            } else if (infoObject != null) {
                                ASN1Sequence infoSequence = ASN1Sequence.getInstance(infoObject);
                                encryptedContentInfo = new EncryptedContentInfo();
                                // Fewer than two elements means the content type or algorithm is
                                // missing.
                                if (infoSequence.size() < 2) {
                                    ErrorUtils.fail("Truncated Sequence Found");
                                    return null;
                                }
                                encryptedContentInfo.contentType = (ObjectIdentifier) infoSequence.getObjectAt(0);
                                encryptedContentInfo.contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(infoSequence.getObjectAt(1));
                                // Encrypted content is optional; when present it is an implicitly
                                // tagged octet string at index 2.
                                if (infoSequence.size() > 2) {
                                    ASN1TaggedObject taggedContent = (ASN1TaggedObject) infoSequence.getObjectAt(2);
                                    encryptedContentInfo.encryptedContent = (ASN1OctetString) ASN1OctetString.TYPE.fromTagged(taggedContent, false);
                                }
                            } else {
                                encryptedContentInfo = null;
                            }
                            encryptedData.encryptedContentInfo = encryptedContentInfo;
                            if (dataSequence.size() == 3) {
                                ASN1TaggedObject taggedAttributes = (ASN1TaggedObject) dataSequence.getObjectAt(2);
                                encryptedData.unprotectedAttributes = (ASN1Set) ASN1Set.TYPE.fromTagged(taggedAttributes, false);
                            }
                        } else {
                            encryptedData = null;
                        }
                        encryptedHolder.value = encryptedData;
                        try {
                            byte[] decrypted;
                            try {
                                // The whole plaintext is read into memory, and it must itself be a
                                // DER sequence of safe bags.
                                TypedStream typedStream = (TypedStream) encryptedHolder.open(decryptorBuilder).content;
                                int streamDefault = StreamDefaults.DEFAULT;
                                decrypted = StreamUtils.readAll(typedStream);
                            } catch (IOException e) {
                                // This CmsException is wrapped again below. The final message
                                // reads "unable to extract data: unable to parse internal stream:
                                // ..."
                                String message = "unable to parse internal stream: " + e.getMessage();
                                throw new CmsException(message, e);
                            }
                            bagsHolder.value = ASN1Sequence.getInstance(decrypted);
                        } catch (CmsException e) {
                            String message = "unable to extract data: " + e.getMessage();
                            throw new OperatorException(message, e, 1);
                        }
                    } else {
                        bagsHolder = new TypedBridge(5, false);
                        if (contentType.matches(encryptedDataId)) {
                            ErrorUtils.fail("encryptedData requires constructor with decryptor.");
                            return null;
                        }
                        // Plain data entries carry their bags in an unencrypted octet string.
                        bagsHolder.value = ASN1Sequence.getInstance(ASN1OctetString.getInstance(contentInfo.content).octets);
                    }
                    ASN1Sequence bagSequence = (ASN1Sequence) bagsHolder.value;
                    int bagCount = bagSequence.size();
                    SafeBagHolder[] bags = new SafeBagHolder[bagCount];
                    // SafeBag layout: bagId at 0, explicitly tagged value at 1, and attributes
                    // only when there are exactly three fields.
                    for (int j = 0; j != bagSequence.size(); j++) {
                        ASN1Encodable bagObject = bagSequence.getObjectAt(j);
                        SafeBag safeBag;
                        if (bagObject instanceof SafeBag) {
                            safeBag = (SafeBag) bagObject;
                        } else if (bagObject != null) {
                            ASN1Sequence bagFields = ASN1Sequence.getInstance(bagObject);
                            safeBag = new SafeBag();
                            safeBag.bagId = (ObjectIdentifier) bagFields.getObjectAt(0);
                            safeBag.bagValue = ((ASN1TaggedObject) bagFields.getObjectAt(1)).getBaseObject();
                            if (bagFields.size() == 3) {
                                safeBag.bagAttributes = (ASN1Set) bagFields.getObjectAt(2);
                            }
                        } else {
                            safeBag = null;
                        }
                        SafeBagHolder holder = new SafeBagHolder();
                        holder.safeBag = safeBag;
                        bags[j] = holder;
                    }
                    // key and certificate are overwritten bag by bag, so with several of either
                    // the last one found wins.
                    for (int j = 0; j < bagCount; j++) {
                        SafeBagHolder holder = bags[j];
                        // Only shrouded key bags and certificate bags are used; other bag types
                        // are ignored.
                        if (holder.safeBag.bagId.matches(PkcsObjectIds.SHROUDED_KEY_BAG)) {
                            EncryptedKeyBag keyBag = (EncryptedKeyBag) holder.getBagValue();
                            BoundedQueue decryptorHelper = new BoundedQueue(4);
                            decryptorHelper.helper = new ResponseWriter(provider, 17);
                            char[] keyPassword = password.toCharArray();
                            CardMessage keyDecryptorBuilder = new CardMessage(1, decryptorHelper, keyPassword);
                            EncryptedPrivateKeyInfo encryptedKeyInfo = keyBag.encryptedKeyInfo;
                            PrivateKeyInfo privateKeyInfo;
                            try {
                                InputDecryptor decryptor = keyDecryptorBuilder.createDecryptor(encryptedKeyInfo.encryptionAlgorithm);
                                byte[] encryptedBytes = ByteArrays.copy(encryptedKeyInfo.encryptedData.octets);
                                ByteArrayInputStream encryptedStream = new ByteArrayInputStream(encryptedBytes);
                                TypedBridge cipherHolder = (TypedBridge) decryptor;
                                Cipher cipher = (Cipher) cipherHolder.value;
                                privateKeyInfo = PrivateKeyInfo.getInstance(StreamUtils.readAll(new CipherStream(encryptedStream, cipher)));
                            } catch (Exception e) {
                                String message = "unable to read encrypted data: " + e.getMessage();
                                throw new OperatorException(message, e, 1);
                            }
                            KeyConverter converter = new KeyConverter();
                            converter.helper = new ResponseWriter(provider, 17);
                            try {
                                ObjectIdentifier algorithm = privateKeyInfo.privateKeyAlgorithm.algorithm;
                                // Known OIDs map to JCA names; an unknown OID is passed on as its
                                // dotted string.
                                String algorithmName = (String) KeyConverter.ALGORITHM_NAMES.get(algorithm);
                                if (algorithmName == null) {
                                    algorithmName = algorithm.getId();
                                }
                                KeyFactory factory;
                                try {
                                    factory = converter.helper.createKeyFactory(algorithmName);
                                } catch (NoSuchAlgorithmException e) {
                                    if (!algorithmName.equals("ECDSA")) {
                                        throw e;
                                    }
                                    factory = converter.helper.createKeyFactory("EC");
                                }
                                byte[] encoded = privateKeyInfo.getEncoded();
                                key = factory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
                            } catch (Exception e) {
                                String message = "unable to convert key pair: " + e.getMessage();
                                PkcsException exception = new PkcsException(message, 2);
                                exception.underlying = e;
                                throw exception;
                            }
                        }
                        // Checked independently of the key test, so each bag is compared against
                        // both types.
                        if (holder.safeBag.bagId.matches(PkcsObjectIds.CERT_BAG)) {
                            CertificateHolder certificateHolder = (CertificateHolder) holder.getBagValue();
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (false) {
                                    throw (NoSuchProviderException) null;
                                }
                                // The factory is taken from the provider object directly, not
                                // looked up by name.
                                CertificateFactory instance = CertificateFactory.getInstance("X.509", provider);
                                byte[] encoded = certificateHolder.structure.getEncoded();
                                certificate = (X509Certificate) instance.generateCertificate(new ByteArrayInputStream(encoded));
                            } catch (IOException e) {
                                String message = "exception parsing certificate: " + e.getMessage();
                                CertificateParseError error = new CertificateParseError(message);
                                error.underlying = e;
                                throw error;
                            } catch (NoSuchProviderException e) {
                                String message = "cannot find required provider:" + e.getMessage();
                                ProviderNotFoundError error = new ProviderNotFoundError(message);
                                error.underlying = e;
                                throw error;
                            }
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
