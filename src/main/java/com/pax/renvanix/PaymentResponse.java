/*
 * Turns a terminal's payment reply, already split on FS, into public string fields plus optional
 * groups of tagged values. unpack first checks the command in fields[0]. It then copies
 * US-separated sub-fields by position through field, and turns the additional information block in
 * fields[9] into an ordered tag map with parseTags. That map feeds extData, which rebuilds it as
 * tag text for ExtData, and fill, which sets each group's annotated fields by reflection. A
 * successful unpack overwrites every scalar and every group, while a rejected reply (-1) leaves
 * the previous values untouched.
 */
package com.pax.renvanix;

import com.pax.renvanix.internal.model.ExtDataName;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The terminal's reply to a payment (T01 to a T00, T03 to a T02 ...), filled by unpack. Scalar fields are ""
 * when the reply does not carry them; a sub-object stays null unless one of its tags came back.
 */
public class PaymentResponse {

    /**
     * Every scalar starts as "" so it can be read safely before unpack. unpack resets it to ""
     * again when a later reply lacks it, because field returns "" for an absent position.
     */
    public String ResultCode = "";
    public String ResultTxt = "";
    public String HostCode = "";
    public String HostResponse = "";
    public String AuthCode = "";
    public String RefNum = "";
    public String RetrievalReferenceNumber = "";
    public String IssuerResponseCode = "";
    public String PaymentService2000 = "";
    public String AuthorizationResponse = "";
    public String HostDetailedMessage = "";
    public String GatewayTransactionID = "";
    public String ApprovedAmount = "";
    public String RequestedAmount = "";
    public String RemainingBalance = "";
    public String ExtraBalance = "";
    public String TransactionRemainingAmount = "";
    public String MaskedPAN = "";
    public String BogusAccountNum = "";
    public String CardType = "";
    public String CvResponse = "";
    public String AvsResponse = "";
    public String GiftCardType = "";
    public String DebitAccountType = "";
    public String EDCType = "";
    public String Track1Data = "";
    public String Track2Data = "";
    public String Track3Data = "";
    public String TransactionIntegrityClass = "";
    public String Timestamp = "";
    public String Message = "";
    public String SigFileName = "";
    public String SignData = "";
    /** The additional information items as {@code <TAG>value</TAG>} (RenvaNixCommon.readFromExt reads them). */
    public String ExtData = "";

    /**
     * The groups start null. unpack replaces each with a new object, or with null when none of its
     * tags came back, so callers must null-check before reading a group.
     */
    public CardInfo CardInfo;
    public PaymentTransInfo PaymentTransInfo;
    public AddlRspData AddlRspData;
    public Restaurant Restaurant;
    public MultiMerchant MultiMerchant;
    public PaymentEmvTag PaymentEmvTag;
    public FleetCard FleetCard;

    /**
     * Reads a reply split on FS: [0] its command, [1] version, [2] result code, [3] result text,
     * [4] host (HostCode, HostResponse, AuthCode, RefNum, RetrievalReferenceNumber, IssuerResponseCode,
     * PaymentService2000, AuthorizationResponse, HostDetailedMessage, GatewayTransactionID),
     * [5] amounts (ApprovedAmount, RequestedAmount, RemainingBalance, ExtraBalance, TransactionRemainingAmount),
     * [6] account (MaskedPAN, BogusAccountNum, CardType, CvResponse, AvsResponse, GiftCardType, DebitAccountType,
     * EDCType, Track1Data, Track2Data, Track3Data, TransactionIntegrityClass), [7] trace (Timestamp, Message),
     * [8] signature (SigFileName, SignData), [9] additional information (TAG=value items). Sub-fields are US
     * separated; missing fields stay "". Returns 0, or -1 when the reply's command is not replyCmd.
     */
    public int unpack(String[] fields, String replyCmd) {
        // fields.length < 1 is tested before fields[0] is indexed. Nothing is assigned before this
        // check, so a reply to another command leaves the object as it was. fields[1], the
        // version, is never read.
        if (fields == null || fields.length < 1 || !replyCmd.equals(fields[0])) {
            return -1;
        }
        // Each value is looked up by field index and sub-field index. Since field returns "" for
        // any index beyond the array, a reply cut short after the result text still unpacks, with
        // every later scalar "".
        ResultCode = field(fields, 2, 0);
        ResultTxt = field(fields, 3, 0);
        // Example with fields[4] = "000000" US "OK" US "A1B2": HostCode is "000000", HostResponse
        // is "OK", AuthCode is "A1B2", and RefNum through GatewayTransactionID are "" because sub
        // 3 and up are past the three parts.
        HostCode = field(fields, 4, 0);
        HostResponse = field(fields, 4, 1);
        AuthCode = field(fields, 4, 2);
        RefNum = field(fields, 4, 3);
        RetrievalReferenceNumber = field(fields, 4, 4);
        IssuerResponseCode = field(fields, 4, 5);
        PaymentService2000 = field(fields, 4, 6);
        AuthorizationResponse = field(fields, 4, 7);
        HostDetailedMessage = field(fields, 4, 8);
        GatewayTransactionID = field(fields, 4, 9);
        ApprovedAmount = field(fields, 5, 0);
        RequestedAmount = field(fields, 5, 1);
        RemainingBalance = field(fields, 5, 2);
        ExtraBalance = field(fields, 5, 3);
        TransactionRemainingAmount = field(fields, 5, 4);
        MaskedPAN = field(fields, 6, 0);
        BogusAccountNum = field(fields, 6, 1);
        CardType = field(fields, 6, 2);
        CvResponse = field(fields, 6, 3);
        AvsResponse = field(fields, 6, 4);
        GiftCardType = field(fields, 6, 5);
        DebitAccountType = field(fields, 6, 6);
        EDCType = field(fields, 6, 7);
        Track1Data = field(fields, 6, 8);
        Track2Data = field(fields, 6, 9);
        Track3Data = field(fields, 6, 10);
        TransactionIntegrityClass = field(fields, 6, 11);
        Timestamp = field(fields, 7, 0);
        Message = field(fields, 7, 1);
        SigFileName = field(fields, 8, 0);
        SignData = field(fields, 8, 1);

        // With no tenth field, or an empty one, the map is empty. ExtData then becomes "" and all
        // seven groups become null.
        Map<String, String> tags = parseTags(fields.length > 9 ? fields[9] : "");
        ExtData = extData(tags);
        // Each group is filled from the same map independently. A tag also stays in ExtData
        // whether or not any group field claims it, so tags no group declares are still reachable
        // through readFromExt.
        CardInfo = fill(new CardInfo(), tags);
        PaymentTransInfo = fill(new PaymentTransInfo(), tags);
        AddlRspData = fill(new AddlRspData(), tags);
        Restaurant = fill(new Restaurant(), tags);
        MultiMerchant = fill(new MultiMerchant(), tags);
        PaymentEmvTag = fill(new PaymentEmvTag(), tags);
        FleetCard = fill(new FleetCard(), tags);
        return 0;
    }

    /** Sub-field sub (US separated) of field idx, or "". */
    static String field(String[] fields, int idx, int sub) {
        // Two cases give "": a field index past the end of the array, and a null array element.
        if (idx >= fields.length || fields[idx] == null) {
            return "";
        }
        // Empty sub-fields in the middle keep their positions, so "X" US US "Z" gives parts ["X",
        // "", "Z"], and sub 1 yields "", not "Z".
        String[] parts = fields[idx].split("\u001f", -1);
        return sub < parts.length ? parts[sub] : "";
    }

    /** TAG=value items separated by US, in order; an item without '=' is skipped. */
    static Map<String, String> parseTags(String block) {
        Map<String, String> tags = new LinkedHashMap<>();
        if (block == null || block.isEmpty()) {
            return tags;
        }
        for (String item : block.split("\u001f")) {
            int eq = item.indexOf('=');
            // eq > 0 skips items with no '=' and also items that start with '=', which would have
            // an empty key. Only the first '=' splits, so "TABLE=12=A" gives key TABLE and value
            // "12=A".
            if (eq > 0) {
                // For a duplicate key, the later value replaces the earlier one, but the
                // LinkedHashMap keeps the key at its first position. Keys keep the case they were
                // sent in.
                tags.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
        return tags;
    }

    /** The tags as {@code <TAG>value</TAG>} items, in order. */
    static String extData(Map<String, String> tags) {
        StringBuilder ext = new StringBuilder();
        for (Map.Entry<String, String> e : tags.entrySet()) {
            // Example: the map {TABLE=12, GUEST=3} gives "<TABLE>12</TABLE><GUEST>3</GUEST>".
            // Values are appended exactly as received.
            ext.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        return ext.toString();
    }

    /** Sets target's ExtDataName fields from tags; returns null when none of them came back. */
    static <T> T fill(T target, Map<String, String> tags) {
        boolean any = false;
        // getDeclaredFields covers only the class's own fields, which is enough for the nested
        // groups below since they extend no other class. Fields without ExtDataName are skipped.
        for (Field f : target.getClass().getDeclaredFields()) {
            ExtDataName name = f.getAnnotation(ExtDataName.class);
            // The match against the tag name is exact and case-sensitive. A group field whose tag
            // is absent keeps its "" default.
            if (name == null || !tags.containsKey(name.value())) {
                continue;
            }
            try {
                // The groups' fields are public, so set needs no setAccessible. Any tag value,
                // even "", counts as came back.
                f.set(target, tags.get(name.value()));
                any = true;
            } catch (IllegalAccessException e) {
                // An access failure means a group declares a field that cannot be written. It is
                // raised as an unchecked exception instead of being skipped silently.
                throw new IllegalStateException(e);
            }
        }
        // Example: tags holding only TABLE=12 make Restaurant non-null, with TableNumber "12" and
        // GuestNumber and TicketNumber "", while CardInfo and the other groups come back null.
        return any ? target : null;
    }

    /**
     * Filled from CARDBIN, NEWCARDBIN and PROGRAMTYPE. Like every group below, each annotation
     * value is the exact tag key that fill looks up.
     */
    public static class CardInfo {
        @ExtDataName("CARDBIN") public String CardBin = "";
        @ExtDataName("NEWCARDBIN") public String NewCardBin = "";
        @ExtDataName("PROGRAMTYPE") public String ProgramType = "";
    }

    /**
     * Holds most of the per-transaction tags, including the five print lines and the token and
     * reversal values. It becomes non-null as soon as any one of its twenty-eight tags is present.
     */
    public static class PaymentTransInfo {
        @ExtDataName("DISAMT") public String DiscountAmount = "";
        @ExtDataName("CHGAMT") public String ChargedAmount = "";
        @ExtDataName("SIGNSTATUS") public String SignatureStatus = "";
        @ExtDataName("FPS") public String Fps = "";
        @ExtDataName("FPSSIGN") public String FpsSignature = "";
        @ExtDataName("FPSRECEIPT") public String FpsReceipt = "";
        @ExtDataName("ORIGTIP") public String OrigTip = "";
        /**
         * Set from the EDCTYPE tag. It is separate from the scalar EDCType, which comes from
         * sub-field 7 of the account field, so the two can hold different values.
         */
        @ExtDataName("EDCTYPE") public String EdcType = "";
        @ExtDataName("TOKEN") public String Token = "";
        @ExtDataName("HREF") public String HRef = "";
        @ExtDataName("SN") public String SN = "";
        @ExtDataName("PRINTLINE1") public String PrintLine1 = "";
        @ExtDataName("PRINTLINE2") public String PrintLine2 = "";
        @ExtDataName("PRINTLINE3") public String PrintLine3 = "";
        @ExtDataName("PRINTLINE4") public String PrintLine4 = "";
        @ExtDataName("PRINTLINE5") public String PrintLine5 = "";
        @ExtDataName("SETTLEMENTDATE") public String SettlementDate = "";
        @ExtDataName("HOSTECHODATA") public String HostEchoData = "";
        @ExtDataName("PINSTATUSNUM") public String PinStatusNum = "";
        @ExtDataName("EWICBENEFITEXPD") public String EwicBenefitExpd = "";
        @ExtDataName("EWICBALANCE") public String EwicBalance = "";
        @ExtDataName("EWICDETAIL") public String EwicDetail = "";
        @ExtDataName("VALIDATIONCODE") public String ValidationCode = "";
        @ExtDataName("USERLANGUAGESTATUS") public String UserLanguageStatus = "";
        @ExtDataName("REVERSEAMOUNT") public String ReverseAmount = "";
        @ExtDataName("REVERSALSTATUS") public String ReversalStatus = "";
        @ExtDataName("TOKENSN") public String TokenSerialNum = "";
        @ExtDataName("GLOBALUID") public String GlobalUid = "";
    }

    /**
     * Collects the additional response data tags. EMVTAGS lands here as one opaque string, while
     * the individual EMV values go into PaymentEmvTag.
     */
    public static class AddlRspData {
        @ExtDataName("ACI") public String ACI = "";
        @ExtDataName("TRANSID") public String TransID = "";
        @ExtDataName("CARDLEVELRESULT") public String CardLevelResult = "";
        @ExtDataName("SOURCEREASONCODE") public String SourceReasonCode = "";
        @ExtDataName("BANKNETDATA") public String BankNetData = "";
        @ExtDataName("POSENTRYMODECHG") public String POSEntryModeChg = "";
        @ExtDataName("TRANEDITERRCODE") public String TranEditErrCode = "";
        @ExtDataName("DISCPROCCODE") public String DiscProcCode = "";
        @ExtDataName("DISCPOSENTRY") public String DiscPOSEntry = "";
        @ExtDataName("DISCRESPCODE") public String DiscRespCode = "";
        @ExtDataName("POSDATA") public String POSData = "";
        @ExtDataName("DISCTRANSQUALIFIER") public String DiscTransQualifier = "";
        @ExtDataName("DISCNRID") public String DiscNRID = "";
        @ExtDataName("TRNMSNDATETIME") public String TrnmsnDateTime = "";
        @ExtDataName("ORIGSTAN") public String OrigSTAN = "";
        @ExtDataName("CVVERRORCODE") public String CVVErrorCode = "";
        @ExtDataName("XCODERESP") public String XCodeResp = "";
        @ExtDataName("ATHNTWKID") public String AthNtwkID = "";
        @ExtDataName("TERMENTRYCAPABLT") public String TermEntryCapablt = "";
        @ExtDataName("POSENTRYMODE") public String POSEntryMode = "";
        @ExtDataName("SERVCODE") public String ServCode = "";
        @ExtDataName("SPENDQIND") public String SpendQInd = "";
        @ExtDataName("WLTID") public String WltID = "";
        @ExtDataName("LOCALDATETIME") public String LocalDateTime = "";
        @ExtDataName("EMVTAGS") public String EMVTags = "";
    }

    /**
     * TABLE, GUEST and TICKET fill TableNumber, GuestNumber and TicketNumber.
     */
    public static class Restaurant {
        @ExtDataName("TABLE") public String TableNumber = "";
        @ExtDataName("GUEST") public String GuestNumber = "";
        @ExtDataName("TICKET") public String TicketNumber = "";
    }

    /**
     * Filled only from the MM_ID and MM_NAME tags. Their prefix keeps them apart from the other
     * tag names in the map.
     */
    public static class MultiMerchant {
        @ExtDataName("MM_ID") public String Id = "";
        @ExtDataName("MM_NAME") public String Name = "";
    }

    /**
     * One field per EMV tag name that fill looks up, from TC through ARQC. Each value is stored as
     * the raw string the terminal sent.
     */
    public static class PaymentEmvTag {
        @ExtDataName("TC") public String Tc = "";
        @ExtDataName("TVR") public String Tvr = "";
        @ExtDataName("AID") public String Aid = "";
        @ExtDataName("TSI") public String Tsi = "";
        @ExtDataName("ATC") public String Atc = "";
        @ExtDataName("APPLAB") public String AppLabel = "";
        @ExtDataName("APPPN") public String AppPreferName = "";
        @ExtDataName("IAD") public String Iad = "";
        @ExtDataName("ARC") public String Arc = "";
        @ExtDataName("CID") public String Cid = "";
        @ExtDataName("CVM") public String Cvm = "";
        @ExtDataName("AC") public String Ac = "";
        @ExtDataName("AIP") public String Aip = "";
        @ExtDataName("AVN") public String Avn = "";
        @ExtDataName("ISSUERAUTHDATA") public String IssuerAuthData = "";
        @ExtDataName("CDOL2") public String Cdol2 = "";
        @ExtDataName("HRED") public String Hred = "";
        @ExtDataName("TACDEFAULT") public String TacDefault = "";
        @ExtDataName("TACDENIAL") public String TacDenial = "";
        @ExtDataName("TACONLINE") public String TacOnline = "";
        @ExtDataName("IACDEFAULT") public String IacDefault = "";
        @ExtDataName("IACDENIAL") public String IacDenial = "";
        @ExtDataName("IACONLINE") public String IacOnline = "";
        @ExtDataName("AUC") public String Auc = "";
        @ExtDataName("ARQC") public String Arqc = "";
    }

    /**
     * Filled from the fleet prompts such as ODOMETER and DRIVERID. It stays null for replies that
     * carry none of its eleven tags.
     */
    public static class FleetCard {
        @ExtDataName("ODOMETER") public String Odometer = "";
        @ExtDataName("VEHICLENO") public String VehicleNumber = "";
        @ExtDataName("JOBNO") public String JobNumber = "";
        @ExtDataName("DRIVERID") public String DriverId = "";
        @ExtDataName("EMPLOYEENO") public String EmployeeNumber = "";
        @ExtDataName("LICENSENO") public String LicenseNumber = "";
        @ExtDataName("JOBID") public String JobId = "";
        @ExtDataName("DEPARTMENTNO") public String DepartmentNumber = "";
        @ExtDataName("CUSTOMERDATA") public String CustomerData = "";
        @ExtDataName("USERID") public String UserId = "";
        @ExtDataName("VEHICLEID") public String VehicleId = "";
    }
}
