/*
 * Carries every input of one payment. Amounts and reference numbers are top-level strings, and
 * grouped fields live in nested objects that each start as an empty instance, so no group is null
 * before packing. ParseTenderType and ParseTransType map names to the codes that PaymentPacker
 * expects, through the tables in RenvaNixCommon. Inside the groups, the ExtDataName annotation
 * pairs a field with its tag name, while CommercialCard, AutoRentalInfo and LodgingInfo also hold
 * lists of item objects.
 */
package com.pax.renvanix;

import com.pax.renvanix.internal.model.ExtDataName;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment for the terminal, packed by PaymentPacker. Amounts are texts in cents. ExtData holds
 * further {@code <Tag>value</Tag>} items. The sub-objects Restaurant, HostGateWay, TransactionBehavior,
 * Original, FleetCard and MultiMerchant hold String fields only: their fields with an ExtDataName go
 * out as TAG=value items. Restaurant and MultiMerchant are PaymentResponse's: their tags are the same
 * both ways.
 */
public class PaymentRequest {

    /** -1 (0xFFFFFFFF) means not set. */
    public int TenderType = -1;
    /**
     * Starts at -1 like TenderType. ParseTransType returns 0 for an unknown name, so assigning its
     * result never leaves -1.
     */
    public int TransType = -1;
    /**
     * Text in cents, so "1250" is 12.50.
     */
    public String Amount = "";
    public String TipAmt = "";
    public String CashBackAmt = "";
    public String SurchargeAmt = "";
    public String TaxAmt = "";
    public String FuelAmt = "";
    public String ServiceFee = "";
    public String ECRRefNum = "";
    public String InvNum = "";
    public String AuthCode = "";
    public String OrigRefNum = "";
    public String ECRTransID = "";
    public String OrigECRRefNum = "";
    public String OrigTraceNum = "";
    public String Zip = "";
    public String Street = "";
    public String Street2 = "";
    public String ClerkID = "";
    public String PONum = "";
    public String GiftCardType = "";
    public String CVVBypassReason = "";
    public String GiftTenderType = "";
    public String ContinuousScreen = "";
    public String PayloadData = "";
    public String ExtData = "";

    public PaymentResponse.Restaurant Restaurant = new PaymentResponse.Restaurant();
    public HostGateWay HostGateWay = new HostGateWay();
    public TransactionBehavior TransactionBehavior = new TransactionBehavior();
    public Original Original = new Original();
    public FleetCard FleetCard = new FleetCard();
    public PaymentResponse.MultiMerchant MultiMerchant = new PaymentResponse.MultiMerchant();
    public CommercialCard CommercialCard = new CommercialCard();
    /**
     * Unlike the tagged groups, none of these fields has an ExtDataName.
     */
    public HostCredentialInformation HostCredentialInformation = new HostCredentialInformation();
    public AutoRentalInfo AutoRentalInfo = new AutoRentalInfo();
    public LodgingInfo LodgingInfo = new LodgingInfo();

    /** The tender code of a tender name (RenvaNixCommon.TENDER_TYPES), or -1 when unknown. */
    public int ParseTenderType(String name) {
        // Each row holds its numeric code in column 0 and its name in column 2. The name is
        // matched ignoring case, and column 0 must be digits for parseInt to succeed.
        for (String[] row : RenvaNixCommon.TENDER_TYPES) {
            if (row[2].equalsIgnoreCase(name)) {
                return Integer.parseInt(row[0]);
            }
        }
        // An unknown or null name gives -1, the same value as not set.
        return -1;
    }

    /** The type of a transaction name (RenvaNixCommon.TRANS_TYPES), or 0 when unknown. */
    public int ParseTransType(String name) {
        // The lookup is delegated to the shared table. An unknown name yields 0, not -1.
        return RenvaNixCommon.typeOf(RenvaNixCommon.TRANS_TYPES, name);
    }

    public static class HostGateWay {
        /**
         * The annotation value is the tag sent, so HRefNum "123" goes out as HREF=123. The Java
         * field name itself plays no part.
         */
        @ExtDataName("HREF") public String HRefNum = "";
        @ExtDataName("GATEWAYID") public String GatewayID = "";
        @ExtDataName("TOKENREQUEST") public String TokenRequest = "";
        @ExtDataName("TOKEN") public String Token = "";
        @ExtDataName("CARDTYPE") public String CardType = "";
        @ExtDataName("CARDTYPEBITMAP") public String CardTypeBitmap = "";
        @ExtDataName("PASSTHRUDATA") public String PassthruData = "";
        @ExtDataName("RETURNREASON") public String ReturnReason = "";
        @ExtDataName("STATIONNO") public String StationNo = "";
        @ExtDataName("GLOBALUID") public String GlobalUID = "";
        @ExtDataName("CUSTOMIZEDATA1") public String CustomizeData1 = "";
        @ExtDataName("CUSTOMIZEDATA2") public String CustomizeData2 = "";
        @ExtDataName("CUSTOMIZEDATA3") public String CustomizeData3 = "";
    }

    /**
     * Flags that shape how the terminal runs the sale, each sent under its annotated tag.
     */
    public static class TransactionBehavior {
        /** Sent in the tender block ("1" or "0"), not as a tag. */
        public String ForceDuplicate = "";
        /**
         * The field name and the tag differ: SignatureCapture travels as SIGN. Changing the
         * annotation changes the wire name.
         */
        @ExtDataName("SIGN") public String SignatureCapture = "";
        @ExtDataName("TIPREQ") public String TipRequest = "";
        @ExtDataName("SIGNUPLOAD") public String SignUploadFlag = "";
        @ExtDataName("REPORTSTATUS") public String ReportStatus = "";
        @ExtDataName("CPMODE") public String CPMode = "";
        @ExtDataName("GETSIGN") public String GetSign = "";
        @ExtDataName("RECEIPTPRINT") public String ReceiptPrint = "";
        @ExtDataName("ENTRYMODEBITMAP") public String EntryModeBitmap = "";
        @ExtDataName("DEBITNETWORK") public String DebitNetwork = "";
        @ExtDataName("USERLANGUAGE") public String UserLanguage = "";
        @ExtDataName("FORCECC") public String ForceCC = "";
        @ExtDataName("FORCEFSA") public String ForceFSA = "";
        @ExtDataName("ADDLRSPDATAREQUEST") public String AddlRspDataRequest = "";
        @ExtDataName("COFINDICATOR") public String CoFIndicator = "";
        @ExtDataName("COFINITIATOR") public String CoFInitiator = "";
        @ExtDataName("DISTRANSPROMPTS") public String DisTransPrompts = "";
        @ExtDataName("DISPROGPROMPTS") public String DisProgPrompts = "";
        @ExtDataName("GIFTCARDINDICATOR") public String GiftCardIndicator = "";
    }

    public static class Original {
        /** These three are sent in the original-data block, not as tags. */
        public String PaymentService2000 = "";
        public String AuthorizationResponse = "";
        public String TransactionIdentifier = "";
        /**
         * Every tagged field here uses an ORIG-prefixed tag, which keeps it apart from the same
         * item of the current sale.
         */
        @ExtDataName("ORIGTRANSDATE") public String TransDate = "";
        @ExtDataName("ORIGTRANSTIME") public String TransTime = "";
        @ExtDataName("ORIGPAN") public String Pan = "";
        @ExtDataName("ORIGEXPIRYDATE") public String ExpiryDate = "";
        @ExtDataName("ORIGSETTLEMENTDATE") public String SettlementDate = "";
        /** A transaction type number; packed as its two-digit code. */
        @ExtDataName("ORIGTRANSTYPE") public String TransType = "";
        @ExtDataName("ORIGAMOUNT") public String Amount = "";
        @ExtDataName("ORIGBATCHNUM") public String BatchNumber = "";
        @ExtDataName("ORIGTRANSID") public String TransID = "";
    }

    public static class FleetCard {
        /**
         * Each fleet prompt is its own tag, so an empty field still maps to a known name.
         */
        @ExtDataName("ODOMETER") public String Odometer = "";
        @ExtDataName("VEHICLENO") public String VehicleNo = "";
        @ExtDataName("JOBNO") public String JobNo = "";
        @ExtDataName("DRIVERID") public String DriverID = "";
        @ExtDataName("EMPLOYEENO") public String EmployeeNo = "";
        @ExtDataName("LICENSENO") public String LicenseNo = "";
        @ExtDataName("JOBID") public String JobID = "";
        @ExtDataName("DEPARTMENTNO") public String DepartmentNo = "";
        @ExtDataName("CUSTOMERDATA") public String CustomerData = "";
        @ExtDataName("USERID") public String UserID = "";
        @ExtDataName("VEHICLEID") public String VehicleID = "";
        @ExtDataName("FLEETPROMPTCODE") public String FleetPromptCode = "";
    }

    public static class HostCredentialInformation {
        public String MID = "";
        public String ServiceUser = "";
        public String ServicePassword = "";
    }

    public static class CommercialCard {
        public String PONumber = "";
        public String CustomerCode = "";
        public String TaxExempt = "";
        public String TaxExemptID = "";
        public String MerchantTaxID = "";
        public String DestinationZipCode = "";
        public String ProductDescription = "";
        public String ShipFromZipCode = "";
        public String DestinationCountryCode = "";
        public String SummaryCommodityCode = "";
        public String DiscountAmount = "";
        public String FreightAmount = "";
        public String DutyAmount = "";
        public String OrderDate = "";
        public String ShippingCompany = "";
        public String ShippingTrackingNumber = "";
        public String AdditionalFees = "";
        /**
         * Starts empty. Each entry is one tax line at card level, packed by TaxDetail.pack.
         */
        public List<TaxDetail> TaxDetails = new ArrayList<>();
        public List<LineItemDetail> LineItemDetails = new ArrayList<>();

        public static class TaxDetail {
            public String TaxType = "";
            public String TaxAmount = "";
            public String TaxRate = "";

            /** type,amount,rate */
            public String pack() {
                // Joins the three parts with commas and no spacing, so type "1", amount "150" and
                // rate "8.25" give "1,150,8.25". All-empty parts give ",,".
                return TaxType + "," + TaxAmount + "," + TaxRate;
            }
        }

        public static class LineItemDetail {
            public String ItemSequenceNumber = "";
            public String ProductCode = "";
            public String ItemCommodityCode = "";
            public String ItemDescription = "";
            public String ItemQuantity = "";
            public String ItemMeasurementUnit = "";
            public String ItemUnitPrice = "";
            public String ItemDiscountAmount = "";
            public String ItemDiscountRate = "";
            public String LineItemTotal = "";
            /**
             * Per-item taxes, separate from CommercialCard.TaxDetails, using the same TaxDetail
             * type.
             */
            public List<TaxDetail> TaxDetails = new ArrayList<>();
        }
    }

    public static class AutoRentalInfo {
        public String AgreementNumber = "";
        public String DailyRate = "";
        public String RentalDuration = "";
        public String InsuranceAmount = "";
        public String AllocatedMiles = "";
        public String MileRate = "";
        public String Name = "";
        public String DriverLicenseNumber = "";
        public String RentalProgramType = "";
        public String PickupLocationName = "";
        public String PickupCity = "";
        public String PickupState = "";
        public String PickupCountryCode = "";
        public String PickupDatetime = "";
        public String ReturnLocation = "";
        public String ReturnCity = "";
        public String ReturnState = "";
        public String ReturnCountryCode = "";
        public String ReturnDatetime = "";
        public String TotalMiles = "";
        public String CustomerTaxID = "";
        public String VehicleClassID = "";
        public String ExtraChargesAmount = "";
        /**
         * Starts empty. Each entry names one extra charge and its amount.
         */
        public List<ExtraChargeItem> ExtraChargeItems = new ArrayList<>();

        public static class ExtraChargeItem {
            public String ItemType = "";
            public String ExtraChargeAmount = "";
        }
    }

    public static class LodgingInfo {
        public String RoomNumber = "";
        public String FolioNumber = "";
        public String ChargeType = "";
        public String NoShowFlag = "";
        public String CheckInDate = "";
        public String CheckOutDate = "";
        public String SpecialProgramCode = "";
        public String DepartureAdjustedAmount = "";
        /**
         * Both lists start empty, so a caller appends rate and item entries without creating the
         * lists first.
         */
        public List<RoomRates> RoomRates = new ArrayList<>();
        public List<LodgingItem> LodgingItems = new ArrayList<>();

        public static class RoomRates {
            /**
             * One stay period, with its rate and the tax on that rate.
             */
            public String StayDuration = "";
            public String RoomRateAmount = "";
            public String RoomRateTax = "";
        }

        public static class LodgingItem {
            /**
             * One lodging charge, identified by type and code, with its amount.
             */
            public String ItemType = "";
            public String ItemAmount = "";
            public String ItemCode = "";
        }
    }
}
