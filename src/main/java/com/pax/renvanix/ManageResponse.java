/*
 * Holds every value a manage reply can carry. All text fields start as "" and every nested object
 * starts as an empty instance, so a field the reply leaves out still reads as a value instead of
 * null. Nested classes group related results: the terminal application's name and version, VAS
 * data, PED key-slot counts and lists, and custom MAC output.
 */
package com.pax.renvanix;

import com.pax.renvanix.internal.model.ExtDataName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reply to a manage (A-series) command, filled by ManageResponseUnpacker. Every text field
 * starts empty.
 */
public class ManageResponse {
    public String AppActivated = "";
    public String AuthorizationResult = "";
    public String AutoUploadIntervalTime = "";
    public String BarcodeData = "";
    public String BarcodeType = "";
    public String BlockValue = "";
    public String ButtonNum = "";
    public String CVVCode = "";
    public String CardHolderName = "";
    public String CardInsertStatus = "";
    public String CeilingAmountPerCardType = "";
    public String CharsPerLine = "";
    public String Checksum = "";
    public String ContactlessTransactionPath = "";
    public String Cvm = "";
    public String DeleteSAFConfirmation = "";
    public String DurationInDays = "";
    public String EMVData = "";
    public String EncryptedEMVTLVData = "";
    public String EncryptedSensitiveTLVData = "";
    public String EncryptionResultData = "";
    public String EncryptionTransmissionBlock = "";
    public String EndDateTime = "";
    public String EntryMode = "";
    public String ExpiryDate = "";
    public String ExtData = "";
    public String HALOPerCardType = "";
    public String HardwareConfigurationBitmap = "";
    public String IssuerScriptResults = "";
    public String KSN = "";
    public String LabelSelected = "";
    public String LicenseExpiry = "";
    public String LinesPerScreen = "";
    public String LuhnValidationResult = "";
    public String MacAddress = "";
    public String MaskedPAN = "";
    public String MaxNumber = "";
    public String ModelName = "";
    public String OSVersion = "";
    public String OnlinePINFlag = "";
    public String PAN = "";
    public String PinBlock = "";
    public String PinBypassStatus = "";
    public String PinpadType = "";
    public String PrimaryFirmVersion = "";
    public String QRCode = "";
    public String ResultCode = "";
    public String ResultData = "";
    public String ResultTxt = "";
    public String SAFMode = "";
    public String SN = "";
    public String ServiceCode = "";
    public String SigFileName = "";
    public String SignStatus = "";
    public String SignatureFlag = "";
    public String StartDateTime = "";
    public String TagList = "";
    public String Text = "";
    public String Token = "";
    public String TokenSN = "";
    public String TotalCeilingAmount = "";
    public String Touchscreen = "";
    public String Track1Data = "";
    public String Track2Data = "";
    public String Track3Data = "";
    public String TxnPath = "";
    public String TxnResult = "";
    public String UploadMode = "";
    public String VarValue = "";
    public String VarValue1 = "";
    public String VarValue2 = "";
    public String VarValue3 = "";
    public String VarValue4 = "";
    public String WifiMac = "";
    public String ZipCode = "";
    /**
     * Starts as Collections.emptyList(), which is immutable, so adding to it throws
     * UnsupportedOperationException. Assign a new list instead of appending.
     */
    public List<String> CustomEncryptedData = Collections.emptyList();
    public DeviceInfo DeviceInfo = new DeviceInfo();
    /**
     * Uses PaymentResponse's class, so merchant data has the same shape in payment and manage
     * replies.
     */
    public PaymentResponse.MultiMerchant MultiMerchant = new PaymentResponse.MultiMerchant();
    public VASResponseInfo VASResponseInfo = new VASResponseInfo();
    public GetPEDInfoResponse GetPEDInfoResponse = new GetPEDInfoResponse();
    public CustomMACInfo CustomMACInfo = new CustomMACInfo();

    /** ExtData items of the terminal's own application. */
    public static class DeviceInfo {
        /**
         * The annotation value is the ExtData tag this field maps to. Renaming the Java field
         * leaves the tag unchanged.
         */
        @ExtDataName("APPNAME") public String AppName = "";
        @ExtDataName("APPVERSION") public String AppVersion = "";
    }

    public static class VASResponseInfo {
        public String VASCode = "";
        /**
         * Starts as an empty array, not null, so loops over it need no null check.
         */
        public String[] VASData = new String[0];
        public String NDEFData = "";
    }

    /**
     * One key slot with its check value. It is the element type of the TMK, TPK, TAK and TDK
     * lists.
     */
    public static class MasterSessionKeyInfo {
        public String KeySlot = "";
        public String KCV = "";
    }

    /**
     * Like MasterSessionKeyInfo, but it also carries the slot's KSN. It is used by the DUKPT and
     * AES DUKPT lists.
     */
    public static class DUKPTKeyInfo {
        public String KeySlot = "";
        public String KSN = "";
        public String KCV = "";
    }

    public static class GetPEDInfoResponse {
        /**
         * Counts are kept as text, exactly as received.
         */
        public String MasterAvailableKeySlotCount = "";
        public String SessionAvailableKeySlotCount = "";
        public String DUKPTAvailableKeySlotCount = "";
        public String AESDUKPTAvailableKeySlotCount = "";
        /**
         * Each key list starts as a mutable, empty ArrayList, so entries can be appended directly.
         */
        public List<MasterSessionKeyInfo> TMK = new ArrayList<>();
        public List<MasterSessionKeyInfo> TPK = new ArrayList<>();
        public List<MasterSessionKeyInfo> TAK = new ArrayList<>();
        public List<MasterSessionKeyInfo> TDK = new ArrayList<>();
        public List<DUKPTKeyInfo> DUKPTKey = new ArrayList<>();
        public List<DUKPTKeyInfo> AESDUKPTKey = new ArrayList<>();
    }

    public static class CustomMACInfo {
        /**
         * Data and KSN are both text and start empty.
         */
        public String Data = "";
        public String KSN = "";
    }
}
