/*
 * Runs one of several background jobs, chosen by an integer kind, using three untyped slots whose
 * meaning depends on that kind. Kind 0 builds an electronic invoice XML document from a
 * transaction record and takes a SHA-256 digest of its canonical form. It then appends a signature
 * element and an account element and hands the signed XML to a print task. Kind 1 reports an error
 * and stops an executor. Kind 2 unpacks a ZIP into a fresh cache directory and checks its
 * contents, and kind 3 downloads a certificate file; both answer through a Flutter MethodChannel
 * result. Any other kind reports a step failure.
 */
package app.tasks;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.account.Account;
import signing2.RucXmlWriter;
import app.bridge.TypedBridge;
import nu.xom.Builder;
import nu.xom.canonical.Canonicalizer;
import crypto.AesKeyProvider;
import app.dynamite.DynamiteLoader;
import app.einvoice.CodecUtils;
import app.invoice.CodeAmount;
import app.invoice.ContactInfo;
import app.invoice.ElectronicInvoice;
import app.invoice.InvoiceLine;
import app.invoice.InvoiceXmlBuilder;
import app.invoice.ReferenceInfo;
import app.invoice.PartyData;
import app.invoice.ReferenceDocument;
import app.invoice.TaxParty;
import app.invoice.TextValue;
import app.invoice.TransactionRecord;
import app.license2.DeviceSdk;
import app.syvivia.SyviViaBridge;
import app.plugin.PluginHandler;
import io.flutter.plugin.common.MethodChannel;
import listener.ResultListener;

import com.pax.posproto.aidl.poslink.callback.step.CurrentStepCallback;

import invoice.Invoice;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import us.onehive.kiosk.MainActivity;

public final class DocumentTask implements Runnable {
    /** 0: electronic invoice signing, 1: error, 2: database ZIP import, 3: certificate download, default: step failure callback */
    public final int kind;
    /**
     * Reply slot: a TypedBridge for kinds 0 and 1, a MethodChannel.Result for kinds 2 and 3, and
     * for other kinds the String passed as the second argument to onFail.
     */
    public final Object primary;
    /**
     * Context slot: a TransactionRecord for kind 0, an ExecutorService for kind 1, a MainActivity
     * for kinds 2 and 3, and for other kinds the String passed as the first argument to onFail.
     */
    public final Object tertiary;
    /**
     * Input slot: a DeviceSdk for kind 0, a Throwable for kind 1, a content URI string for kind 2,
     * a download URL string for kind 3, and a CurrentStepCallback for other kinds.
     */
    public final Object secondary;

    /**
     * Copies each file entry of the ZIP into a new cache directory and tracks whether the three
     * required file kinds appeared. On success it replies with a map holding success=true and the
     * directory's absolute path, and leaves the directory for the caller to use. If a required
     * kind is missing or any step throws, it deletes the directory before replying.
     */
    private final void importDatabaseZip() {
        String zipUri = (String) this.secondary;
        MainActivity activity = (MainActivity) this.tertiary;
        MethodChannel.Result result = (MethodChannel.Result) this.primary;

        File workingDir = null;
        try {
            Uri uri = Uri.parse(zipUri);
            InputStream zipStream = activity.getContentResolver().openInputStream(uri);
            if (zipStream == null) {
                throw new IOException("Unable to open ZIP file stream.");
            }
            // The millisecond timestamp suffix keeps separate imports apart; a leftover directory
            // with the same name is removed before it is recreated.
            workingDir = new File(activity.getCacheDir(), "db_import_" + System.currentTimeMillis());
            if (workingDir.exists()) {
                kotlin.io.FilesKt.deleteRecursively(workingDir);
            }
            // The stream is closed by hand here because the try-with-resources that would
            // otherwise close it has not been entered yet.
            if (!workingDir.mkdirs()) {
                zipStream.close();
                throw new IOException("Unable to create import temp directory.");
            }

            boolean hasMetadata = false;
            boolean hasPreferences = false;
            boolean hasDatabase = false;
            // Closing the ZipInputStream at the end of this block also closes the underlying
            // content stream.
            try (ZipInputStream zis = new ZipInputStream(zipStream)) {
                ZipEntry entry = zis.getNextEntry();
                while (entry != null) {
                    if (!entry.isDirectory()) {
                        // Only the base name is used, so entries cannot escape the working directory
                        String name = new File(entry.getName()).getName();
                        if (!kotlin.text.StringsKt.isBlank(name)) {
                            File outFile = new File(workingDir, name);
                            try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outFile))) {
                                byte[] buffer = new byte[8192];
                                // Each read returns bytes of the current entry only, and -1 at the
                                // entry's end, so the loop copies exactly one entry per file.
                                int bytesRead = zis.read(buffer);
                                while (bytesRead > 0) {
                                    output.write(buffer, 0, bytesRead);
                                    bytesRead = zis.read(buffer);
                                }
                                output.flush();
                            }

                            // Matching ignores case, so "Preferences.JSON" counts as the
                            // preferences file.
                            String lower = name.toLowerCase(Locale.getDefault());
                            // Either spelling is accepted for the metadata file.
                            if (lower.equals("metadata.json") || lower.equals("meta_data.json")) {
                                hasMetadata = true;
                            }
                            if (lower.equals("preferences.json")) {
                                hasPreferences = true;
                            }
                            // Any name ending in ".db" satisfies the database check, and several
                            // such files may be present.
                            if (lower.endsWith(".db")) {
                                hasDatabase = true;
                            }
                        }
                    }
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                }
            }

            // All three kinds must be seen. For example, a ZIP holding only metadata.json and
            // app.db is rejected and its extracted files are deleted.
            if (!hasMetadata || !hasPreferences || !hasDatabase) {
                kotlin.io.FilesKt.deleteRecursively(workingDir);
                // Replies are posted to the UI thread because Flutter expects MethodChannel
                // results to be answered on the platform thread.
                activity.runOnUiThread(new androidx.window.area.a_2(result, 5));
                return;
            }

            Map<String, Object> response = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{
                    new kotlin.Pair("success", Boolean.TRUE),
                    new kotlin.Pair("workingDir", workingDir.getAbsolutePath())
            });
            activity.runOnUiThread(new androidx.core.content.res.a_2(9, result, response));
        } catch (Exception e) {
            if (workingDir != null) {
                kotlin.io.FilesKt.deleteRecursively(workingDir);
            }
            activity.runOnUiThread(new androidx.core.content.res.a_2(7, result, e));
        }
    }

    /**
     * Issues a GET and streams the body into certificate.p12 in the app's private files directory;
     * mode 0 replaces any earlier file. A 200 reply with a body under 100 bytes is reported as an
     * empty download, and the short file stays on disk. Other status codes are reported with the
     * code appended. Thrown errors are reported with their message, or "Unknown error" when there
     * is none. The connection is disconnected in every case.
     */
    private final void downloadCertificate() {
        String url = (String) this.secondary;
        MainActivity activity = (MainActivity) this.tertiary;
        MethodChannel.Result result = (MethodChannel.Result) this.primary;

        try {
            new URL(url).getHost();
        } catch (Throwable ignored) {}

        HttpURLConnection urlConnection = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            urlConnection = (HttpURLConnection) conn;
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                     FileOutputStream fos = activity.openFileOutput("certificate.p12", 0)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) break;
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                }

                File downloadedFile = new File(activity.getFilesDir(), "certificate.p12");
                // For example, a 64-byte body gives a file that exists but is under the 100-byte
                // minimum, so ERROR_DOWNLOAD is sent instead of success.
                if (!downloadedFile.exists() || downloadedFile.length() < 100) {
                    CodecUtils.replyFileError(result, "ERROR_DOWNLOAD", "Certificado de seguridad no configurado (descarga vacía)");
                    return;
                }

                // A failure while replying is only logged, so it cannot reach the outer catch and
                // trigger a second reply on the same result.
                try {
                    result.success("File downloaded successfully.");
                } catch (Throwable e3) {
                    Log.w("downloadFile", "success reply failed: " + e3.getMessage());
                }
            } else {
                CodecUtils.replyFileError(result, "ERROR_CONNECTION", "Error in connection: " + urlConnection.getResponseCode());
            }
        } catch (Throwable err) {
            err.printStackTrace();
            String message = err.getMessage();
            if (message == null) {
                message = "Unknown error";
            }
            CodecUtils.replyFileError(result, "ERROR_DOWNLOAD", message);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts the three slots to the types its job expects, so a task built with
        // mismatched slots fails with a ClassCastException.
        switch (this.kind) {
        case 0: {
            // Signing needs three files from the device directory: code.txt with an encrypted
            // code, certPas.txt with an encrypted certificate password, and cert.pfx.
            DeviceSdk deviceSdk = (DeviceSdk) this.secondary;
            TransactionRecord transactionRecord = (TransactionRecord) this.tertiary;
            TypedBridge callback = (TypedBridge) this.primary;
            Log.w("Validations", "onSuccess");
            Account account = (Account) deviceSdk.account;
            Object obj = account.accessKey;
            String directory = deviceSdk.directory;
            String codeFileName = "code" + ".txt";
            String codeFileText = DynamiteLoader.readFileContents(new File(directory, codeFileName).getAbsolutePath());
            Object obj2 = ((PluginHandler) deviceSdk.pluginHandler).data;
            String decryptedCode = AesKeyProvider.decrypt(codeFileText);
            Object obj3 = account.digestValue;
            String passwordFileName = "certPas" + ".txt";
            String encryptedPassword = DynamiteLoader.readFileContents(new File(directory, passwordFileName).getAbsolutePath());
            String certFileName = "cert" + ".pfx";
            File certFile = new File(directory, certFileName);
            // Without a password or a certificate file, the TypedBridge gets the error and no XML
            // is built.
            if (encryptedPassword.isEmpty() || !certFile.exists()) {
                Throwable error = new Throwable("Certificado de seguridad no configurado");
                callback.onError(error);
                return;
            }
            // Quotes are stripped and the result is trimmed, so a decrypted value of "\"ABC123\" "
            // becomes ABC123.
            String unquotedCode = decryptedCode.replace("\"", "");
            Invoice invoice = (Invoice) deviceSdk.invoice;
            String certPath = certFile.getAbsolutePath();
            String certPassword = AesKeyProvider.decrypt(encryptedPassword);
            // This print task receives the signed XML on success, and its owner's callback
            // receives any signing failure.
            PrintBitmapTask printBitmapTask = (PrintBitmapTask) invoice.issueDate;
            invoice.reference = unquotedCode.trim();
            invoice.numericCode = transactionRecord;
            // These two invoice fields carry the certificate path and password, which are read
            // back later as the keystore path and password for the signature.
            invoice.establishmentCode = certPath;
            invoice.emissionPointCode = certPassword;
            // Line details and totals are reset so each run starts empty before addLineItems and
            // the totals steps fill them.
            invoice.details = new ArrayList();
            invoice.totals = new InvoiceXmlBuilder();
            try {
                // Collects the environment, access key, digest and reference written as the last
                // element of the document.
                Account documentAccount = new Account(0);
                Document newDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = newDocument.createElement("rFE");
                TransactionRecord transactionRecord2 = (TransactionRecord) invoice.numericCode;
                String pointOfSale = transactionRecord2.reference2;
                // A non-numeric document number or point of sale throws NumberFormatException,
                // which the catch at the end of this case reports as a signing error.
                long documentNumber = Long.parseLong(transactionRecord2.destination);
                invoice.data = new ElectronicInvoice();
                TransactionRecord transactionRecord3 = (TransactionRecord) invoice.numericCode;
                ((ElectronicInvoice) invoice.data).documentType = transactionRecord3.reference;
                SyviViaBridge syviViaBridge = transactionRecord3.taxStatus;
                // When a tax status is present, its primary is the emission type and its tertiary
                // the issue date. Type "02", in any case, also records its secondary as the
                // contingency reason, with the same date as the contingency date.
                if (syviViaBridge != null) {
                    ((ElectronicInvoice) invoice.data).emissionType = (String) syviViaBridge.primary;
                    ((ElectronicInvoice) invoice.data).issueDate = (Date) syviViaBridge.tertiary;
                    if (((String) syviViaBridge.primary).equalsIgnoreCase("02")) {
                        ((ElectronicInvoice) invoice.data).contingencyReason = (String) syviViaBridge.secondary;
                        ((ElectronicInvoice) invoice.data).contingencyDate = (Date) syviViaBridge.tertiary;
                    }
                } else {
                    ((ElectronicInvoice) invoice.data).emissionType = ((TransactionRecord) invoice.numericCode).notes;
                    ((ElectronicInvoice) invoice.data).issueDate = ((TransactionRecord) invoice.numericCode).issueDate;
                }
                // A referenced document is added only when reference info exists and the order
                // number is exactly "04" or "05".
                if (((TransactionRecord) invoice.numericCode).extraInfo != null && (((TransactionRecord) invoice.numericCode).orderNumber.equals("04") || ((TransactionRecord) invoice.numericCode).orderNumber.equals("05"))) {
                    // Credit and debit notes carry a reference to the original document
                    ReferenceInfo referenceInfo = ((TransactionRecord) invoice.numericCode).extraInfo;
                    PartyData referencedParty = ((TransactionRecord) invoice.numericCode).issuerData;
                    ArrayList references = new ArrayList();
                    Date referencedDate = (Date) referenceInfo.date;
                    String referencedCode = (String) referenceInfo.code;
                    ReferenceDocument referenceDocument = new ReferenceDocument();
                    // The referenced party's identification reuses the issuer data of the same
                    // record.
                    referenceDocument.identification = new RucXmlWriter(referencedParty.ruc, referencedParty.foreignCountry, referencedParty.verificationDigit, 1);
                    referenceDocument.referenceName = referencedParty.fullName;
                    referenceDocument.referenceDate = referencedDate;
                    referenceDocument.cufe = referencedCode;
                    references.add(referenceDocument);
                    ((ElectronicInvoice) invoice.data).references = references;
                }
                ((ElectronicInvoice) invoice.data).environment = Integer.parseInt(((TransactionRecord) invoice.numericCode).customerName);
                ((ElectronicInvoice) invoice.data).documentNumber = documentNumber;
                ((ElectronicInvoice) invoice.data).pointOfSale = Integer.parseInt(pointOfSale);
                ((ElectronicInvoice) invoice.data).operationNature = ((TransactionRecord) invoice.numericCode).customerType;
                ((ElectronicInvoice) invoice.data).operationType = ((TransactionRecord) invoice.numericCode).customerId;
                ((ElectronicInvoice) invoice.data).formatCafe = ((TransactionRecord) invoice.numericCode).paymentTerms;
                ((ElectronicInvoice) invoice.data).entryCafe = ((TransactionRecord) invoice.numericCode).documentType;
                ((ElectronicInvoice) invoice.data).generationProcess = "1";
                ((ElectronicInvoice) invoice.data).transactionType = "1";
                ((ElectronicInvoice) invoice.data).shippingFlag = !((TransactionRecord) invoice.numericCode).isExempt ? "2" : "1";
                if (!TextUtils.isEmpty(((TransactionRecord) invoice.numericCode).operationCode)) {
                    ((ElectronicInvoice) invoice.data).additionalInfo = ((TransactionRecord) invoice.numericCode).operationCode;
                }
                int itemCount = ((TransactionRecord) invoice.numericCode).itemCount;
                // An item count of zero leaves the security code unset.
                if (itemCount != 0) {
                    ((ElectronicInvoice) invoice.data).securityCode = itemCount;
                }
                PartyData partyData = ((TransactionRecord) invoice.numericCode).issuerData;
                if (partyData != null) {
                    TaxParty taxParty = new TaxParty(ElectronicInvoice.issuerTagMap, partyData);
                    taxParty.environment = ((ElectronicInvoice) invoice.data).environment;
                    // A branch code that is not an integer, such as "" or "A1", falls back to 0
                    // rather than aborting the document.
                    try {
                        taxParty.branchCode = Integer.parseInt(((TransactionRecord) invoice.numericCode).observations);
                    } catch (NumberFormatException unused) {
                        taxParty.branchCode = 0;
                    }
                    taxParty.coordinates = ((TransactionRecord) invoice.numericCode).contactEmail;
                    ((ElectronicInvoice) invoice.data).issuer = taxParty;
                }
                invoice.setCustomer((TransactionRecord) invoice.numericCode);
                invoice.addLineItems((TransactionRecord) invoice.numericCode);
                ArrayList arrayList = ((TransactionRecord) invoice.numericCode).lines;
                // With at least one line in the record, the grand total is taken from the
                // subtotal.
                if (arrayList != null && !arrayList.isEmpty()) {
                    ((InvoiceXmlBuilder) invoice.totals).grandTotal = ((TransactionRecord) invoice.numericCode).subtotal;
                }
                TransactionRecord transactionRecord4 = (TransactionRecord) invoice.numericCode;
                double totalAmount = transactionRecord4.totalAmount;
                // The 1e-4 threshold treats tiny amounts as zero. For example, 0.00005 adds no
                // charges, while 12.5 sets chargesTotal to 12.5 and grandTotal to the subtotal.
                if (totalAmount > 1.0E-4d) {
                    InvoiceXmlBuilder invoiceXmlBuilder = (InvoiceXmlBuilder) invoice.totals;
                    invoiceXmlBuilder.chargesTotal = totalAmount;
                    invoiceXmlBuilder.grandTotal = transactionRecord4.subtotal;
                }
                invoice.addPayments(transactionRecord4);
                invoice.data = (ElectronicInvoice) invoice.data;
                // The access key is stored on the invoice only for emission type "03"; later the
                // contact name reads this stored field, while the dId and account elements call
                // buildAccessKey directly.
                if (((TransactionRecord) invoice.numericCode).notes.equalsIgnoreCase("03")) {
                    invoice.accessKey = invoice.buildAccessKey();
                }
                ArrayList arrayList2 = ((TransactionRecord) invoice.numericCode).lines;
                if (arrayList2 != null && !arrayList2.isEmpty()) {
                    InvoiceXmlBuilder invoiceXmlBuilder2 = (InvoiceXmlBuilder) invoice.totals;
                    TransactionRecord transactionRecord5 = (TransactionRecord) invoice.numericCode;
                    invoiceXmlBuilder2.grandTotal = transactionRecord5.subtotal;
                    invoiceXmlBuilder2.discountTotal = transactionRecord5.total;
                    if (!transactionRecord5.lines.isEmpty()) {
                        Iterator it = ((TransactionRecord) invoice.numericCode).lines.iterator();
                        while (it.hasNext()) {
                            TextValue textValue = (TextValue) it.next();
                            InvoiceXmlBuilder invoiceXmlBuilder3 = (InvoiceXmlBuilder) invoice.totals;
                            String discountText = textValue.text;
                            double discount;
                            try {
                                // Commas and dollar signs are removed before parsing, so
                                // "$1,250.50" becomes 1250.5. Empty or unparsable text becomes 0,
                                // and each line still adds one "Descuento global" bonus.
                                if (!discountText.isEmpty()) {
                                    discount = Double.parseDouble(discountText.replaceAll(",", "").replaceAll("\\$", ""));
                                } else {
                                    discount = 0.0d;
                                }
                            } catch (Exception parseError) {
                                parseError.printStackTrace();
                                discount = 0.0d;
                            }
                            CodeAmount codeAmount = new CodeAmount();
                            codeAmount.code = "Descuento global";
                            codeAmount.amount = discount;
                            invoiceXmlBuilder3.bonuses.add(codeAmount);
                        }
                    }
                }
                // The root is attached only once the model is filled in. Its children go in a
                // fixed order: version, id, general section, lines, totals, and after the digest,
                // signature and account.
                newDocument.appendChild(root);
                root.setAttribute("xmlns", "http://dgi-fep.mef.gob.pa");
                Node versionElement = newDocument.createElement("dVerForm");
                versionElement.appendChild(newDocument.createTextNode("1.00"));
                root.appendChild(versionElement);
                Node idElement = newDocument.createElement("dId");
                idElement.appendChild(newDocument.createTextNode("" + invoice.buildAccessKey()));
                root.appendChild(idElement);
                root.appendChild(((ElectronicInvoice) invoice.data).buildGeneralSection(newDocument));
                // Lines are numbered from 1 in list order, and each number is set before the line
                // is turned into an element.
                int lineNumber = 0;
                Iterator lineIterator = ((ArrayList) invoice.details).iterator();
                while (lineIterator.hasNext()) {
                    InvoiceLine invoiceLine = (InvoiceLine) lineIterator.next();
                    lineNumber++;
                    invoiceLine.lineNumber = lineNumber;
                    root.appendChild(invoiceLine.toElement(newDocument));
                }
                root.appendChild(((InvoiceXmlBuilder) invoice.totals).toElement(newDocument));
                // The same transformer serializes the document twice: once without a signature to
                // feed the digest, then again after the signature and account elements are added.
                Transformer newTransformer = TransformerFactory.newInstance().newTransformer();
                newTransformer.setOutputProperty("method", "xml");
                newTransformer.setOutputProperty("omit-xml-declaration", "no");
                newTransformer.setOutputProperty("version", "1.0");
                newTransformer.setOutputProperty("encoding", "UTF-8");
                DOMSource dOMSource = new DOMSource(newDocument);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(baos, "utf-8");
                StreamResult streamResult = new StreamResult(writer);
                newTransformer.transform(dOMSource, streamResult);
                String unsignedXml = baos.toString();
                Builder xmlDocumentReader = new Builder();
                byte[] array = new byte[1024];
                try {
                    // Digest of the canonicalized document
                    nu.xom.Document xmlDocument = xmlDocumentReader.build(new ByteArrayInputStream(unsignedXml.getBytes("utf-8")));
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    new Canonicalizer(byteArrayOutputStream).write(xmlDocument);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    messageDigest.update(byteArray);
                    array = messageDigest.digest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Base64.DEFAULT ends the output with a newline. A 32-byte
                // SHA-256 digest becomes 44 characters plus that newline. The copy passed to
                // RucXmlWriter keeps it; the one in the account element is trimmed.
                String digestBase64 = Base64.encodeToString(array, Base64.DEFAULT);
                String keyStorePath = invoice.establishmentCode;
                String keyStorePassword = invoice.emissionPointCode;
                // The signature writer receives the untrimmed digest together with the keystore
                // path and password stored on the invoice earlier.
                RucXmlWriter rucXmlWriter = new RucXmlWriter(digestBase64, keyStorePath, keyStorePassword);
                Node signature = rucXmlWriter.toSignatureElement(newDocument);
                // The signature element follows the totals, and the account element follows the
                // signature.
                root.appendChild(signature);
                String environment = "" + ((ElectronicInvoice) invoice.data).environment;
                String accessKey = invoice.buildAccessKey();
                // This digest is the same value as the one given to the signature writer, with its
                // trailing newline removed.
                String digestValue = Base64.encodeToString(array, Base64.DEFAULT).trim();
                String reference = invoice.reference;
                documentAccount.environment = environment;
                documentAccount.accessKey = accessKey;
                documentAccount.digestValue = digestValue;
                documentAccount.reference = reference;
                root.appendChild(documentAccount.toElement(newDocument));
                DOMSource dOMSource2 = new DOMSource(newDocument);
                ByteArrayOutputStream signedBaos = new ByteArrayOutputStream();
                OutputStreamWriter writer2 = new OutputStreamWriter(signedBaos, "utf-8");
                StreamResult streamResult2 = new StreamResult(writer2);
                newTransformer.transform(dOMSource2, streamResult2);
                String signedXml = signedBaos.toString();
                Log.w("CreateXml", "=============" + signedXml.length() + "==============");
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.name = invoice.accessKey;
                // outputValue is read after toElement has built the account element.
                contactInfo.email = (String) documentAccount.outputValue;
                Date date = ((TransactionRecord) invoice.numericCode).issueDate;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    if (date != null) {
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, 3);
                    }
                    TextUtils.isEmpty(simpleDateFormat.format(calendar.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Date date2 = ((TransactionRecord) invoice.numericCode).issueDate;
                try {
                    TextUtils.isEmpty(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(date2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The signed XML, the stored access key and the contact info go to the print task,
                // which continues the flow; the TypedBridge callback is not used after this point.
                printBitmapTask.submit(signedXml, invoice.accessKey, contactInfo);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                ((ResultListener) printBitmapTask.owner.callback).onFailure(new Throwable("Error en firma del documento: " + e.getMessage()));
                return;
            }
        }
        // The error is delivered before shutdownNow interrupts the pool's running tasks and
        // discards its queued ones.
        case 1: {
            TypedBridge callback = (TypedBridge) this.primary;
            Throwable error = (Throwable) this.secondary;
            ExecutorService pool = (ExecutorService) this.tertiary;
            Log.w("Validations", "onException");
            callback.onError(error);
            pool.shutdownNow();
            return;
        }
        case 2:
            importDatabaseZip();
            return;
        case 3:
            downloadCertificate();
            return;
        // Arguments go to onFail in the order tertiary, then primary, matching the slot mapping
        // set by the four-argument constructor.
        default: {
            ((CurrentStepCallback) this.secondary).onFail((String) this.tertiary, (String) this.primary);
            return;
        }
        }
    }

    /**
     * Arguments map to slots out of order: the first goes to secondary, the second to tertiary and
     * the third to primary. For example, a download runs as new DocumentTask(url, activity,
     * result, 3).
     */
    public DocumentTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.secondary = obj;
        this.tertiary = obj2;
        this.primary = obj3;
    }

    /**
     * Fixes kind 1 and places each argument in the slot that case reads.
     */
    public DocumentTask(TypedBridge callback, Throwable error, ExecutorService pool) {
        this.kind = 1;
        this.primary = callback;
        this.secondary = error;
        this.tertiary = pool;
    }
}
