/*
 * Turns the raw string fields of a manage-command reply into a ManageResponse. unpackManage uses
 * fieldIndexTable and the command id to place each received field into a numbered slot, copies the
 * slots into a fresh ManageFields and then onto the response, and then decodes the compound
 * fields. Those are separator-delimited card info, ExtData tags rebuilt as an XML string, a base64
 * signature written to a timestamped .sig file, VAS data, and PED key counts and key lists, which
 * use parseMasterSessionKeys. The ManageFields and both signature paths are kept in instance
 * fields, so each call replaces the state left by the previous one.
 */
package com.pax.renvanix;

import com.pax.renvanix.device.FieldParser;
import com.pax.renvanix.util.LogStaticWrapper;

import common.EmptyChecks;
import app.bluetooth.RenvaNixHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Row cmdId of fieldIndexTable is read by position: entry i names the slot that received field i
 * lands in. A row holding only -1 places nothing, so every unpacked value stays empty for that
 * command id. Each mapped row starts with slots 0 to 3, and unpackManage reads slot 2 as the
 * result code and slot 3 as the result text. A cmdId outside the table's rows throws
 * ArrayIndexOutOfBoundsException in unpackManage.
 */
public final class ManageResponseUnpacker {
    // For each command id, the slot in the unpacked field array that each received field goes to
    public static final int[][] fieldIndexTable = new int[][]{
            new int[]{-1},
            new int[]{0, 1, 2, 3, 4, 27, 28, 29, 30, 31, 23, 72, 76, 79, 80},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 5, 32, 33, 34, 35, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 6},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 7, 8, 9},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 73},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 12, 13, 73},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 14, 15, 16, 17, 18, 19, 20, 13, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{-1},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 21},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 52},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 24, 25, 42, 12, 13, 22, 23, 73},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 24, 22, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 73},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 22, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 26, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 14, 15, 16, 17, 18, 37, 38, 39, 13, 40, 43, 24, 25, 44, 22, 47, 48, 41, 23, 53,
                    73, 74, 77, 78},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 23},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 6, 45, 9, 21},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 36},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 49, 50, 37, 19},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 46},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 39, 38},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 51},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 70, 71},
            new int[]{-1},
            new int[]{0, 1, 2, 3},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 65, 13},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 66, 67, 68, 69, 75},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 13},
            new int[]{-1},
            new int[]{0, 1, 2, 3, 81}
    };

    /**
     * Replaced with a new ManageFields at the start of every unpackManage call, so after a call it
     * holds that call's unpacked values.
     */
    public ManageFields fields;
    /**
     * Fallback root for signature files, tried only when sigSaveFolder does not exist;
     * "img/receipt/" is appended to it. Set from the sigPath argument on each call.
     */
    public String sigSavePath = "";
    /**
     * Preferred signature folder, used as given (plus a trailing "/" if missing) when it exists.
     * Set from the argument named SigSavePath, so the two arguments land in the fields with the
     * swapped-looking names.
     */
    public String sigSaveFolder = "";

    public static void parseMasterSessionKeys(String keyBlock, List<ManageResponse.MasterSessionKeyInfo> outKeys) {
        String[] keys = keyBlock.split("\u001F");
        for (String key : keys) {
            String[] details = key.split(",");
            ManageResponse.MasterSessionKeyInfo keyInfo = new ManageResponse.MasterSessionKeyInfo();
            keyInfo.KeySlot = details.length >= 1 ? details[0] : "";
            keyInfo.KCV = details.length >= 2 ? details[1] : "";
            outKeys.add(keyInfo);
        }
    }

    /**
     * Fills the response from the raw fields of a manage-command reply. Returns 0, or a negative
     * code when a received signature cannot be saved: -1 if the file cannot be created, opened or written,
     * -2 if there is no folder and no fallback path, -3 if the fallback path does not exist.
     */
    public final int unpackManage(int cmdId, String[] fields, ManageResponse response, String sigPath,
                     String SigSavePath) {
        LogStaticWrapper.getLog().d("unpackManage start");
        // A new ManageFields per call keeps values from an earlier reply from leaking into this
        // one; every field read later is reassigned from tmpFields below.
        this.fields = new ManageFields();
        this.sigSavePath = sigPath;
        this.sigSaveFolder = SigSavePath;
        LogStaticWrapper.getLog().d("SigSaveFolder:" + sigSaveFolder);
        this.fields.resultCode = "";
        this.fields.resultTxt = "";
        this.fields.sn = "";
        this.fields.varValue = "";
        this.fields.buttonNum = "";
        this.fields.secondaryData = "";
        this.fields.signature = "";
        this.fields.pinBlock = "";
        this.fields.ksn = "";
        this.fields.entryMode = "";
        this.fields.track1Data = "";
        this.fields.track2Data = "";
        this.fields.track3Data = "";
        this.fields.pan = "";
        this.fields.expiryDate = "";
        this.fields.qrCode = "";
        this.fields.text = "";
        this.fields.emvData = "";
        this.fields.extData = "";
        this.fields.authorizationResult = "";
        this.fields.signatureFlag = "";
        this.fields.tagList = "";
        this.fields.modelName = "";
        this.fields.primaryFirmVersion = "";
        this.fields.macAddress = "";
        this.fields.linesPerScreen = "";
        this.fields.charsPerLine = "";
        this.fields.varValue1 = "";
        this.fields.varValue2 = "";
        this.fields.varValue3 = "";
        this.fields.varValue4 = "";
        this.fields.cardInsertStatus = "";
        this.fields.maskedPan = "";
        this.fields.barcodeType = "";
        this.fields.barcodeData = "";
        this.fields.encryptionTransmissionBlock = "";
        this.fields.cardInfo = "";
        this.fields.pinBypassStatus = "";
        this.fields.haloPerCardType = "";


        // 82 slots cover indices 0..81, the highest slot used in fieldIndexTable. Filling them
        // with "" means any slot the command does not map, or the reply does not reach, reads as
        // an empty string and not as null.
        String[] tmpFields = new String[82];
        // maxLen is the smaller of the received count and the row length: extra received fields
        // are dropped and missing ones leave their slots "". Example: cmdId 7 maps {0,1,2,3,6};
        // with only 3 fields received, slots 0 to 2 are filled and buttonNum (slot 6) stays "".
        int maxLen = fields.length < fieldIndexTable[cmdId].length ?
                fields.length : fieldIndexTable[cmdId].length;
        for (int i = 0; i < tmpFields.length; i++) {
            tmpFields[i] = "";
        }

        for (int i = 0; i < maxLen; i++) {
            int idx = fieldIndexTable[cmdId][i];
            // Skips the -1 placeholder and any slot outside 0..81, so a bad table entry cannot
            // index past tmpFields.
            if ((idx < 0) || (idx >= tmpFields.length)) {
                continue;
            }
            tmpFields[idx] = fields[i];
        }
        // The fixed slot numbers here are the other half of fieldIndexTable. Example: for cmdId 3,
        // row {0,1,2,3,5,32,33,34,35,23} sends fields[4] to slot 5 (varValue), fields[5..8] to
        // slots 32 to 35 (varValue1..4) and fields[9] to slot 23 (extData).
        this.fields.resultCode = tmpFields[2];
        this.fields.resultTxt = tmpFields[3];
        this.fields.sn = tmpFields[4];
        this.fields.varValue = tmpFields[5];
        this.fields.buttonNum = tmpFields[6];
        this.fields.secondaryData = tmpFields[7];
        this.fields.signature = tmpFields[9];
        LogStaticWrapper.getLog().d("signature:" + this.fields.signature);
        this.fields.pinBlock = tmpFields[12];
        this.fields.ksn = tmpFields[13];
        this.fields.entryMode = tmpFields[14];
        this.fields.track1Data = tmpFields[15];
        this.fields.track2Data = tmpFields[16];
        this.fields.track3Data = tmpFields[17];
        this.fields.pan = tmpFields[18];
        this.fields.expiryDate = tmpFields[19];
        this.fields.qrCode = tmpFields[20];
        this.fields.text = tmpFields[21];
        this.fields.emvData = tmpFields[22];
        this.fields.extData = tmpFields[23];
        this.fields.authorizationResult = tmpFields[24];
        this.fields.signatureFlag = tmpFields[25];
        this.fields.tagList = tmpFields[26];
        this.fields.modelName = tmpFields[27];
        this.fields.primaryFirmVersion = tmpFields[28];
        this.fields.macAddress = tmpFields[29];
        this.fields.linesPerScreen = tmpFields[30];
        this.fields.charsPerLine = tmpFields[31];
        this.fields.varValue1 = tmpFields[32];
        this.fields.varValue2 = tmpFields[33];
        this.fields.varValue3 = tmpFields[34];
        this.fields.varValue4 = tmpFields[35];
        this.fields.cardInsertStatus = tmpFields[36];
        this.fields.maskedPan = tmpFields[37];
        this.fields.barcodeType = tmpFields[38];
        this.fields.barcodeData = tmpFields[39];
        this.fields.encryptionTransmissionBlock = tmpFields[40];
        this.fields.cardInfo = tmpFields[41];
        this.fields.pinBypassStatus = tmpFields[42];
        this.fields.contactlessTransactionPath = tmpFields[43];
        this.fields.onlinePinFlag = tmpFields[44];
        this.fields.signStatus = tmpFields[45];
        this.fields.labelSelected = tmpFields[46];
        this.fields.encryptedEmvTlvData = tmpFields[47];
        this.fields.encryptedSensitiveTlvData = tmpFields[48];
        this.fields.token = tmpFields[49];
        this.fields.tokenSn = tmpFields[50];
        this.fields.blockValue = tmpFields[51];
        this.fields.checksum = tmpFields[52];
        this.fields.vasInfo = tmpFields[53];
        this.fields.safMode = tmpFields[54];
        this.fields.startDateTime = tmpFields[55];
        this.fields.endDateTime = tmpFields[56];
        this.fields.durationInDays = tmpFields[57];
        this.fields.maxNumber = tmpFields[58];
        this.fields.totalCeilingAmount = tmpFields[59];
        this.fields.ceilingAmountPerCardType = tmpFields[60];

        this.fields.haloPerCardType = tmpFields[61];
        this.fields.uploadMode = tmpFields[62];
        this.fields.autoUploadIntervalTime = tmpFields[63];
        this.fields.deleteSafConfirmation = tmpFields[64];
        this.fields.resultData = tmpFields[65];
        this.fields.pedInfoCounts = tmpFields[66];
        this.fields.tmkBlock = tmpFields[67];
        this.fields.tpkTakTdkBlock = tmpFields[68];
        this.fields.dukptKeys = tmpFields[69];
        this.fields.touchscreen = tmpFields[72];
        this.fields.pinpadType = tmpFields[73];
        this.fields.luhnValidationResult = tmpFields[74];
        this.fields.aesDukptKeys = tmpFields[75];
        this.fields.hardwareConfigurationBitmap = tmpFields[76];
        this.fields.customEncryptedData = tmpFields[77];
        this.fields.customMacBlock = tmpFields[78];
        this.fields.appActivated = tmpFields[79];
        this.fields.licenseExpiry = tmpFields[80];
        this.fields.encryptionResultData = tmpFields[81];

        // attach the deserialized value to response object
        response.ButtonNum = this.fields.buttonNum;
        response.ResultCode = this.fields.resultCode;
        response.ResultTxt = this.fields.resultTxt;
        response.VarValue = this.fields.varValue;
        response.SN = this.fields.sn;

        response.PinBlock = this.fields.pinBlock;
        response.KSN = this.fields.ksn;
        response.EntryMode = this.fields.entryMode;
        response.Track1Data = this.fields.track1Data;
        response.Track2Data = this.fields.track2Data;
        response.Track3Data = this.fields.track3Data;
        response.ExpiryDate = this.fields.expiryDate;
        response.PAN = this.fields.pan;
        response.QRCode = this.fields.qrCode;
        response.Text = this.fields.text;
        response.EMVData = this.fields.emvData;
        response.AuthorizationResult = this.fields.authorizationResult;
        response.SignatureFlag = this.fields.signatureFlag;
        response.TagList = this.fields.tagList;
        response.ModelName = this.fields.modelName;
        response.PrimaryFirmVersion = this.fields.primaryFirmVersion;
        // OSVersion carries no slot of its own and mirrors PrimaryFirmVersion.
        response.OSVersion = response.PrimaryFirmVersion;
        response.MacAddress = this.fields.macAddress;
        response.LinesPerScreen = this.fields.linesPerScreen;
        response.CharsPerLine = this.fields.charsPerLine;
        response.VarValue1 = this.fields.varValue1;
        response.VarValue2 = this.fields.varValue2;
        response.VarValue3 = this.fields.varValue3;
        response.VarValue4 = this.fields.varValue4;
        response.CardInsertStatus = this.fields.cardInsertStatus;
        response.MaskedPAN = this.fields.maskedPan;
        response.BarcodeType = this.fields.barcodeType;
        response.BarcodeData = this.fields.barcodeData;
        response.EncryptionTransmissionBlock = this.fields.encryptionTransmissionBlock;
        response.PinBypassStatus = this.fields.pinBypassStatus;
        response.ContactlessTransactionPath = this.fields.contactlessTransactionPath;
        response.OnlinePINFlag = this.fields.onlinePinFlag;
        response.SignStatus = this.fields.signStatus;
        response.LabelSelected = this.fields.labelSelected;
        response.EncryptedEMVTLVData = this.fields.encryptedEmvTlvData;
        response.EncryptedSensitiveTLVData = this.fields.encryptedSensitiveTlvData;
        response.Token = this.fields.token;
        response.TokenSN = this.fields.tokenSn;
        response.BlockValue = this.fields.blockValue;
        response.Checksum = this.fields.checksum;
        response.SAFMode = this.fields.safMode;
        response.StartDateTime = this.fields.startDateTime;
        response.EndDateTime = this.fields.endDateTime;
        response.DurationInDays = this.fields.durationInDays;
        response.MaxNumber = this.fields.maxNumber;
        response.TotalCeilingAmount = this.fields.totalCeilingAmount;
        response.CeilingAmountPerCardType = this.fields.ceilingAmountPerCardType;
        response.HALOPerCardType = this.fields.haloPerCardType;
        response.UploadMode = this.fields.uploadMode;
        response.AutoUploadIntervalTime = this.fields.autoUploadIntervalTime;
        response.DeleteSAFConfirmation = this.fields.deleteSafConfirmation;
        response.ResultData = this.fields.resultData;

        response.Touchscreen = this.fields.touchscreen;
        response.PinpadType = this.fields.pinpadType;
        response.LuhnValidationResult = this.fields.luhnValidationResult;
        response.HardwareConfigurationBitmap = this.fields.hardwareConfigurationBitmap;
        String s = this.fields.customEncryptedData;
        // The pipe is escaped because split takes a regex. "A|B" becomes ["A","B"]; an empty value
        // yields an empty list, so callers get a list in both cases. Arrays.asList gives a
        // fixed-size list and emptyList an immutable one.
        response.CustomEncryptedData = EmptyChecks.isEmpty(s) ? Collections.<String>emptyList() :
                Arrays.asList(s.split("\\|"));
        response.AppActivated = this.fields.appActivated;
        response.LicenseExpiry = this.fields.licenseExpiry;
        response.EncryptionResultData = this.fields.encryptionResultData;
        if (this.fields.cardInfo != null && !"".equals(this.fields.cardInfo)) {
            response.ExpiryDate = FieldParser.fieldPart(this.fields.cardInfo,
                    "\u001F", 0, 1);
            response.CardHolderName = FieldParser.fieldPart(this.fields.cardInfo,
                    "\u001F", 1, 1);
            response.ServiceCode = FieldParser.fieldPart(this.fields.cardInfo,
                    "\u001F", 2, 1);
            response.CVVCode = FieldParser.fieldPart(this.fields.cardInfo,
                    "\u001F", 3, 1);
            response.ZipCode = FieldParser.fieldPart(this.fields.cardInfo,
                    "\u001F", 4, 1);
        }
        //parsing ExtData field
        if (this.fields.extData != null && !"".equals(this.fields.extData)) {
            String[] extDataItems = this.fields.extData.split("\\u001F");
            DocumentBuilder db = null;
            try {
                db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                Log.exceptionLog(e);
            }
            // The ExtData items are rebuilt as children of an ExtData root element, and that tree
            // is later serialized into response.ExtData.
            Document doc = db.newDocument();
            Element rootElement = doc.createElement("ExtData");
            doc.appendChild(rootElement);

            for (int i = 0; i < extDataItems.length; i++) {
                String extDataItem = extDataItems[i];
                // Only the first '=' splits tag from value, so a value may itself contain '=';
                // items with no '=' are skipped entirely. Example: "APPNAME=Pay=2" gives tag
                // "APPNAME" and value "Pay=2".
                int index = extDataItem.indexOf("=");
                if (index != -1) {
                    String tag = extDataItem.substring(0, index);
                    String value = extDataItem.substring(index + 1);

                    // Each tag is offered to DeviceInfo first, and to MultiMerchant only when
                    // DeviceInfo's applyField returns false. This happens before, and apart from,
                    // the XML element chosen below.
                    if (!FieldParser.applyField(tag, value,
                            response.DeviceInfo)) {
                        FieldParser.applyField(tag, value,
                                response.MultiMerchant);
                    }
                    // Known tags get fixed element names, some re-cased (MM_NAME becomes MM_Name).
                    // WIFIMAC only sets response.WifiMac and adds no element. The last four named
                    // tags also fill their own response fields.
                    if ("MM_ID".equals(tag)) {
                        Element subElement = doc.createElement("MM_ID");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("MM_NAME".equals(tag)) {
                        Element subElement = doc.createElement("MM_Name");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("APPVERSION".equals(tag)) {
                        Element subElement = doc.createElement("AppVersion");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("APPNAME".equals(tag)) {
                        Element subElement = doc.createElement("AppName");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("WIFIMAC".equals(tag)) {
                        response.WifiMac = value;
                    } else if ("ISSUERSCRIPTRESULTS".equals(tag)) {
                        //append to ExtData
                        response.IssuerScriptResults = value;
                        Element subElement = doc.createElement("IssuerScriptResults");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("CVM".equals(tag)) {
                        //append to ExtData
                        response.Cvm = value;
                        Element subElement = doc.createElement("CVM");

                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("TXNPATH".equals(tag)) {
                        //append to ExtData
                        response.TxnPath = value;
                        Element subElement = doc.createElement("TXNPATH");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else if ("TXNRESULT".equals(tag)) {
                        //append to ExtData
                        response.TxnResult = value;
                        Element subElement = doc.createElement("TXNRESULT");
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, subElement,
                                rootElement, subElement);
                    } else {
                        // Any other tag becomes an element of the same name. It must be a legal
                        // XML element name, since createElement otherwise throws DOMException,
                        // which no catch here handles.
                        Element element = doc.createElement(tag);
                        com.google.android.gms.internal.clearcut.s_2.r(doc, value, element,
                                rootElement, element);
                    }
                }
            }
            //result doc to xml
            String xmlString = "";
            // Serializes the tree without indentation and without an XML declaration, so the
            // string starts directly with the ExtData root tag.
            TransformerFactory tf = TransformerFactory.newInstance();
            try {
                tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                Transformer transformer = tf.newTransformer();
                DOMSource source = new DOMSource(doc);
                transformer.setOutputProperty(OutputKeys.INDENT, "no");
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
                        "yes");
                ByteArrayOutputStream out =
                        new ByteArrayOutputStream(1024);
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
                StreamResult xmlResult = new StreamResult(pw);
                transformer.transform(source, xmlResult);
                // The buffered bytes are decoded as UTF-8, the charset they were written in.
                xmlString = out.toString("UTF-8");
            } catch (TransformerConfigurationException e) {
                Log.exceptionLog(e);
            } catch (IllegalArgumentException xmltransfer) {
                Log.exceptionLog(xmltransfer);
            } catch (TransformerException e) {
                Log.exceptionLog(e);
            } catch (UnsupportedEncodingException throwable) {
                Log.exceptionLog(throwable);
            }
            // If serialization throws, xmlString stays "" and ExtData becomes "". A root with no
            // children serializes as "<ExtData/>", which is 10 characters, so it is also below the
            // 12-character threshold and gives "". Otherwise RenvaNixHelper.substringTrimmed takes
            // the text used as ExtData.
            if (xmlString.length() < 12) {
                response.ExtData = "";
            } else {
                response.ExtData = RenvaNixHelper.substringTrimmed(10, 9,
                        xmlString);
            }
        }
        //save signature to file.
        if (this.fields.signature.length() > 0) {
            // fileName is filled only after the file is fully written, so it stays empty on every
            // error path.
            StringBuffer fileName = new StringBuffer("");

            int saveResult = 0;
            String path = this.fields.secondaryData;
            String base64Sig = this.fields.signature;
            // The do/while(false) block runs once; each break jumps straight to the saveResult
            // check with the code already set.
            do {
                // if the Primary Storage folder is not exist and also never invoke SigSavePath command
                // return file save error.
                if (!(new File(this.sigSaveFolder).exists())) {
                    if (this.sigSavePath.length() == 0) {
                        saveResult = -2;
                        break;
                    } else if (!(new File(this.sigSavePath).exists())) { // verify the new path.
                        LogStaticWrapper.getLog().e("The sig save path invalid");
                        saveResult = -3;
                        break;
                    }

                    // verify the last char of new sig save path
                    if (this.sigSavePath.endsWith("/") || this.sigSavePath.endsWith("\\") ||
                            this.sigSavePath.length() <= 0) {
                        path = this.sigSavePath + "img/receipt/";
                    } else {
                        path = this.sigSavePath + "/img/receipt/";
                    }
                } else { /// verify path
                    if (this.sigSaveFolder.endsWith("/") || this.sigSaveFolder.endsWith("\\") ||
                            this.sigSaveFolder.length() <= 0) {
                        path = this.sigSaveFolder;
                    } else {
                        path = this.sigSaveFolder + "/";
                    }
                }

                File japidDir = new File(path);
                // mkdirs creates any missing folders and its result is not checked; if the folder
                // still cannot be used, the failure shows up as an IOException at createNewFile or
                // FileWriter and yields -1.
                japidDir.mkdirs();
                FileWriter fileWriter = null;
                java.util.Date nd = new java.util.Date();
                // The file name is the local time to the second, as 14 digits (yyyyMMddHHmmss),
                // plus ".sig".
                SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyyMMddHHmmss");

                String NameDate = sdf.format(nd);
                String fullPath = path + NameDate + ".sig";
                File sigFile = new File(fullPath);
                // If a file with the timestamp name exists, the first free "_0", "_1", ...
                // suffixed name is used instead, so a later signature within the same second
                // does not overwrite an earlier one.
                for (int n = 0; sigFile.exists(); n++) {
                    fullPath = path + NameDate + "_" + n + ".sig";
                    sigFile = new File(fullPath);
                }

                try {
                    // The return value is ignored. Only an IOException counts as failure, and it
                    // yields -1.
                    sigFile.createNewFile();
                } catch (IOException e) {
                    Log.exceptionLog(e);
                    saveResult = -1;
                    break;
                }

                try {
                    fileWriter = new FileWriter(fullPath);
                } catch (IOException e) {
                    Log.exceptionLog(e);
                    saveResult = -1;
                    break;
                } catch (Throwable f) {
                    throw f;
                }

                // PrintWriter does not throw on write errors but records them. Closing it also
                // closes fileWriter, so the second close acts on an already closed stream.
                // checkError then reports any recorded error as -1.
                PrintWriter printWriter = new PrintWriter(fileWriter);
                printWriter.print(base64Sig);
                printWriter.flush();
                printWriter.close();
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.exceptionLog(e);
                }
                if (printWriter.checkError()) {
                    saveResult = -1;
                    break;
                }
                fileName.delete(0, fileName.length());
                fileName.append(fullPath);
            } while (false);

            String tmpSigFileName = fileName.toString();
            // A failed save returns right away, so the VAS, PED and custom-MAC parsing below does
            // not run and those response parts stay as they were.
            if (saveResult < 0) {
                LogStaticWrapper.getLog().e("save sig error =" + saveResult);
                return saveResult;
            }
            // SigFileName holds the full path of the written file, including folder and any "_n"
            // suffix.
            response.SigFileName = tmpSigFileName;
            LogStaticWrapper.getLog().d("TmpSigFileName:" + tmpSigFileName);
        }
        LogStaticWrapper.getLog().d("SigFileName:" + response.SigFileName);
        //parsing VAS related response.
        if ((this.fields.vasInfo != null) && (!"".equals(this.fields.vasInfo))) {
            String[] para = this.fields.vasInfo.split("\\u001F");
            for (int i = 0; i < para.length; ++i) {
                switch (i) {
                    case 0:
                        response.VASResponseInfo.VASCode = para[i];
                        break;
                    case 1:
                        if (para[i].contains("\u001E")) {
                            response.VASResponseInfo.VASData =
                                    para[i].split("\u001E");
                        } else {
                            response.VASResponseInfo.VASData =
                                    new String[]{para[i]};
                        }
                        break;
                    case 2:
                        response.VASResponseInfo.NDEFData = para[i];
                        break;
                    default:
                        break;
                }
            }
        }

        //parsing GetPEDInfo related response.
        if (!EmptyChecks.isEmpty(this.fields.pedInfoCounts)) {
            // Comma-separated free slot counts in the order master, session, DUKPT, AES DUKPT;
            // extra values are ignored and missing ones leave their fields untouched. Example:
            // "5,10,3" sets the first three counts only.
            String[] para = this.fields.pedInfoCounts.split(",");
            for (int i = 0; i < para.length; ++i) {
                switch (i) {
                    case 0:
                        response.GetPEDInfoResponse.MasterAvailableKeySlotCount =
                                para[0];
                        break;
                    case 1:
                        response.GetPEDInfoResponse.SessionAvailableKeySlotCount =
                                para[1];
                        break;
                    case 2:
                        response.GetPEDInfoResponse.DUKPTAvailableKeySlotCount =
                                para[2];
                        break;
                    case 3:
                        response.GetPEDInfoResponse.AESDUKPTAvailableKeySlotCount =
                                para[3];
                        break;
                    default:
                        break;
                }
            }
        }

        if (!EmptyChecks.isEmpty(this.fields.tmkBlock)) {
            parseMasterSessionKeys(this.fields.tmkBlock,
                    response.GetPEDInfoResponse.TMK);
        }

        if (!EmptyChecks.isEmpty(this.fields.tpkTakTdkBlock)) {
            String[] blocks = this.fields.tpkTakTdkBlock.split("\u001D");
            for (int i = 0; i < blocks.length; i++) {
                switch (i) {
                    case 0:
                        parseMasterSessionKeys(blocks[i],
                                response.GetPEDInfoResponse.TPK);
                        break;
                    case 1:
                        parseMasterSessionKeys(blocks[i],
                                response.GetPEDInfoResponse.TAK);
                        break;
                    case 2:
                        parseMasterSessionKeys(blocks[i],
                                response.GetPEDInfoResponse.TDK);
                        break;
                    default:
                        break;
                }
            }
        }

        if (!EmptyChecks.isEmpty(this.fields.dukptKeys)) {
            String[] keys = this.fields.dukptKeys.split("\u001F");
            for (String key : keys) {
                String[] details = key.split(",");
                ManageResponse.DUKPTKeyInfo keyInfo =
                        new ManageResponse.DUKPTKeyInfo();
                keyInfo.KeySlot = details.length >= 1 ? details[0] : "";
                keyInfo.KSN = details.length >= 2 ? details[1] : "";
                keyInfo.KCV = details.length >= 3 ? details[2] : "";
                response.GetPEDInfoResponse.DUKPTKey.add(keyInfo);
            }
        }

        if (!EmptyChecks.isEmpty(this.fields.aesDukptKeys)) {
            // AES DUKPT entries use the same "slot,ksn,kcv" layout as the DUKPT block above, but
            // go to the AESDUKPTKey list.
            String[] keys = this.fields.aesDukptKeys.split("\u001F");
            for (String key : keys) {
                String[] details = key.split(",");
                ManageResponse.DUKPTKeyInfo keyInfo =
                        new ManageResponse.DUKPTKeyInfo();
                keyInfo.KeySlot = details.length >= 1 ? details[0] : "";
                keyInfo.KSN = details.length >= 2 ? details[1] : "";
                keyInfo.KCV = details.length >= 3 ? details[2] : "";
                response.GetPEDInfoResponse.AESDUKPTKey.add(keyInfo);
            }
        }

        if (!EmptyChecks.isEmpty(this.fields.customMacBlock)) {
            String[] cm = this.fields.customMacBlock.split("\u001F");
            ManageResponse.CustomMACInfo customMACInfo =
                    response.CustomMACInfo;
            customMACInfo.Data = cm.length >= 1 ? cm[0] : "";
            customMACInfo.KSN = cm.length >= 2 ? cm[1] : "";
        }
        // 0 means success; a reply without a signature also returns 0.
        return 0;
    }
}
