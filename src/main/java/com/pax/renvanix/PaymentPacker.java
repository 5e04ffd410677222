package com.pax.renvanix;

import common.EmptyChecks;
import com.pax.renvanix.device.MapBuilder;
import com.pax.renvanix.internal.model.ExtDataName;
import com.pax.renvanix.util.KillNullUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class PaymentPacker {
    /** ExtData keys mapped to the tag names used in the additional information block. */
    public static final Map extDataTags;

    static {
        extDataTags = MapBuilder.create().put("TableNum", "TABLE").put("GuestNum", "GUEST").put("SignatureCapture", "SIGN").put("TicketNum",
                "TICKET").put("HRefNum", "HREF").put("TipRequest", "TIPREQ").put("SignUploadFlag", "SIGNUPLOAD").put("ReportStatus", "REPORTSTATUS").put("Token",
                "TOKEN").put("TokenRequest", "TOKENREQUEST")
                .put("CardType", "CARDTYPE").put("CardTypeBitmap", "CARDTYPEBITMAP").put("PassthruData", "PASSTHRUDATA").put("Odometer", "ODOMETER").put("VehicleNo",
                "VEHICLENO").put("JobNo", "JOBNO").put("DriverID", "DRIVERID").put("EmployeeNo", "EMPLOYEENO").put("LicenseNo", "LICENSENO").put("JobID", "JOBID")
                .put("DepartmentNo", "DEPARTMENTNO").put("CustomerData", "CUSTOMERDATA").put("UserID", "USERID").put("VehicleID", "VEHICLEID").put("ReturnReason",
                "RETURNREASON").put("OrigTransDate", "ORIGTRANSDATE").put("OrigPAN", "ORIGPAN").put("OrigExpiryDate", "ORIGEXPIRYDATE").put("OrigTransTime",
                "ORIGTRANSTIME").put("DisProgPrompts", "DISPROGPROMPTS").put("GatewayID", "GATEWAYID")
                .put("EntryModeBitmap", "ENTRYMODEBITMAP").put("GetSign", "GETSIGN").put("ReceiptPrint", "RECEIPTPRINT").put("CPMode", "CPMODE").put("Track1Data",
                "TRACK1DATA").put("Track2Data", "TRACK2DATA").put("Track3Data", "TRACK3DATA").put("DebitNetwork", "DEBITNETWORK").put("MM_ID", "MM_ID").put("MM_Name",
                "MM_NAME").put("FleetPromptCode", "FLEETPROMPTCODE")
                .put("CustomerEnrollmentCode", "CUSTOMERENROLLMENTCODE").put("StationNo", "STATIONNO").put("OrigSettlementDate", "ORIGSETTLEMENTDATE").put("OrigTransType",
                "ORIGTRANSTYPE").put("CustomizeData1", "CUSTOMIZEDATA1").put("CustomizeData2", "CUSTOMIZEDATA2").put("CustomizeData3", "CUSTOMIZEDATA3").put(
                "ForceFSA", "FORCEFSA").put("AddlRspDataRequest", "ADDLRSPDATAREQUEST")
                .put("UserLanguage", "USERLANGUAGE").put("ForceCC", "FORCECC").put("GlobalUID", "GLOBALUID").put("OrigAmount", "ORIGAMOUNT").put("OrigBatchNum",
                "ORIGBATCHNUM").put("OrigTransID", "ORIGTRANSID").put("DistransPrompts", "DISTRANSPROMPTS").put("CoFIndicator", "COFINDICATOR").put("CoFInitiator",
                "COFINITIATOR").put("GiftCardIndicator", "GIFTCARDINDICATOR").build();
    }

    /**
     * Generate datagram for payment transaction
     *
     * @param req          the payment request
     * @param datagramList receives the framed datagrams
     * @return 0 on success, a negative error code otherwise
     */
    public static int packPayment(final PaymentRequest req, ArrayList datagramList) {
        ArrayList msgList = new ArrayList();

        //get tender type
        String msgType = "";
        if (req.TenderType == 0xFFFFFFFF) {
            LogStaticWrapper.getLog().e("packPayment,tender type not set");
            return -1001;
        }

        String tenderType = Integer.toString(req.TenderType);
        for (int i = 0; i < 13; i++) {
            if (tenderType.compareTo(RenvaNixCommon.TENDER_TYPES[i][0]) == 0) {
                msgType = RenvaNixCommon.TENDER_TYPES[i][1];
                break;
            }
        }
        if (0 == msgType.length()) {
            LogStaticWrapper.getLog().e("packPayment,tender type error");
            return -1003;
        }

        String msgBody = "";
        msgBody += msgType;
        msgBody += "\u001c";

        //host packet version
        msgBody += "1.64";
        msgBody += "\u001c";

        //TranCode
        if (req.TransType == 0xFFFFFFFF) {
            LogStaticWrapper.getLog().e("packPayment,trans type not set");
            return -1000;
        }
        String tmpStr = RenvaNixCommon.getPayType(req.TransType);
        if (0 == tmpStr.length()) {
            LogStaticWrapper.getLog().e("packPayment,trans type error");
            return -1004;
        }
        msgBody += tmpStr;
        msgBody += "\u001c";

        try {
            KillNullUtil.killNull(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //pack Amount fields
        tmpStr = "";
        tmpStr += req.Amount + "\u001f";
        tmpStr += req.TipAmt + "\u001f";
        tmpStr += req.CashBackAmt + "\u001f";
        tmpStr += req.SurchargeAmt + "\u001f";
        tmpStr += req.TaxAmt + "\u001f";
        tmpStr += req.FuelAmt + "\u001f";
        tmpStr += req.ServiceFee;
        String amountBlock = stripTrailingSeparators(tmpStr);

        //pack tenderInfo
        tmpStr = "";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "Account") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "ExpDate") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CVV") + "\u001f";

        // EBT type: cash benefit, food stamp or voucher
        String flag;
        if (req.TenderType == 5) {
            flag = "C";
        } else if (req.TenderType == 4) {
            flag = (RenvaNixCommon.readFromExt(req.ExtData, "EBTFoodStampVoucher").compareTo("T") != 0) ? "F" : "V";
        } else if (req.TenderType == 9) {
            flag = RenvaNixCommon.readFromExt(req.ExtData, "EBTType");
            if ("".equals(flag) && RenvaNixCommon.readFromExt(req.ExtData, "EBTFoodStampVoucher").compareTo("T") == 0) {
                flag = "V";
            }
        } else {
            flag = "";
        }
        tmpStr += flag + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "VoucherNum") + "\u001f";

        String fieldValue = req.TransactionBehavior.ForceDuplicate;
        if (fieldValue == null || fieldValue.isEmpty()) {
            flag = RenvaNixCommon.readFromExt(req.ExtData, "Force");
            if (!flag.isEmpty()) {
                fieldValue = "T".equals(flag) ? "1" : "0";
            }
        }
        tmpStr += fieldValue + "\u001f";

        //cardholder data
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "FirstName") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "LastName") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CountryCode") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "StateCode") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CityName") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "EmailAddress") + "\u001f";

        tmpStr += req.GiftCardType + "\u001f";
        tmpStr += req.CVVBypassReason + "\u001f";
        tmpStr += req.GiftTenderType;
        String tenderBlock = stripTrailingSeparators(tmpStr);

        //pack Original data
        tmpStr = "";
        tmpStr += req.ECRRefNum + "\u001f";
        tmpStr += req.InvNum + "\u001f";
        tmpStr += req.AuthCode + "\u001f";
        tmpStr += req.OrigRefNum + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "TimeStamp") + "\u001f";
        tmpStr += req.ECRTransID + "\u001f";

        fieldValue = req.OrigECRRefNum;
        if (fieldValue == null || fieldValue.isEmpty()) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "OrigECRRefNum");
        }
        tmpStr += fieldValue + "\u001f";
        tmpStr += req.Original.PaymentService2000 + "\u001f";
        tmpStr += req.Original.AuthorizationResponse + "\u001f";
        tmpStr += req.OrigTraceNum + "\u001f";
        tmpStr += req.Original.TransactionIdentifier;
        String originalBlock = stripTrailingSeparators(tmpStr);

        //pack BillingInfo
        tmpStr = "";
        tmpStr += req.Zip + "\u001f";
        tmpStr += req.Street + "\u001f";
        tmpStr += req.Street2;
        String billingBlock = stripTrailingSeparators(tmpStr);

        //pack ClerkID and ShiftID
        tmpStr = "";
        tmpStr += req.ClerkID + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "ShiftID");
        String clerkBlock = stripTrailingSeparators(tmpStr);

        //pack for Commercial Card
        //pack PONumber and CustomerCode
        fieldValue = req.PONum;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = req.CommercialCard.PONumber;
        }
        tmpStr = "";
        tmpStr += fieldValue + "\u001f";
        fieldValue = req.CommercialCard.CustomerCode;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "CustomerCode");
        }
        tmpStr += fieldValue + "\u001f";

        //pack TaxExempt and TaxExemptID
        fieldValue = req.CommercialCard.TaxExempt;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "TaxExempt");
        }
        tmpStr += fieldValue + "\u001f";
        fieldValue = req.CommercialCard.TaxExemptID;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "TaxExemptID");
        }
        tmpStr += fieldValue + "\u001f";

        //pack MerchantTaxID
        fieldValue = req.CommercialCard.MerchantTaxID;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "MerchantTaxID");
        }
        tmpStr += fieldValue + "\u001f";

        //pack Destination ZipCode
        fieldValue = req.CommercialCard.DestinationZipCode;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "DestinationZipCode");
        }
        tmpStr += fieldValue + "\u001f";

        //pack ProductDescription
        fieldValue = req.CommercialCard.ProductDescription;
        if (EmptyChecks.isEmpty(fieldValue)) {
            fieldValue = RenvaNixCommon.readFromExt(req.ExtData, "ProductDescription");
        }
        tmpStr += fieldValue + "\u001f";

        //pack ShipFromZipCode
        tmpStr += req.CommercialCard.ShipFromZipCode + "\u001f";

        //pack DestinationCountryCode
        tmpStr += req.CommercialCard.DestinationCountryCode + "\u001f";

        //pack TaxDetails
        tmpStr += packTaxDetails(req);
        tmpStr += "\u001f";

        //pack Summary Commodity Code, Discount, Freight and Duty Amount
        tmpStr += req.CommercialCard.SummaryCommodityCode + "\u001f";
        tmpStr += req.CommercialCard.DiscountAmount + "\u001f";
        tmpStr += req.CommercialCard.FreightAmount + "\u001f";
        tmpStr += req.CommercialCard.DutyAmount + "\u001f";

        //pack OrderDate and LineItemDetails
        tmpStr += req.CommercialCard.OrderDate + "\u001f";

        String lineItemStr = "";
        for (int i = 0; i < req.CommercialCard.LineItemDetails.size(); i++) {
            PaymentRequest.CommercialCard.LineItemDetail lineItem = req.CommercialCard.LineItemDetails.get(i);

            String taxTmpStr = "";
            for (int j = 0; j < lineItem.TaxDetails.size(); j++) {
                PaymentRequest.CommercialCard.TaxDetail taxDetail = lineItem.TaxDetails.get(j);
                taxTmpStr = taxTmpStr.concat(taxDetail.pack());
                if (j != lineItem.TaxDetails.size() - 1) {
                    taxTmpStr += "|";
                }
            }

            lineItemStr += lineItem.ItemSequenceNumber + "\u001e";
            lineItemStr += lineItem.ProductCode + "\u001e";
            lineItemStr += lineItem.ItemCommodityCode + "\u001e";
            lineItemStr += lineItem.ItemDescription + "\u001e";
            lineItemStr += lineItem.ItemQuantity + "\u001e";
            lineItemStr += lineItem.ItemMeasurementUnit + "\u001e";
            lineItemStr += lineItem.ItemUnitPrice + "\u001e";
            lineItemStr += lineItem.ItemDiscountAmount + "\u001e";
            lineItemStr += lineItem.ItemDiscountRate + "\u001e";
            lineItemStr += taxTmpStr + "\u001e";
            lineItemStr += lineItem.LineItemTotal;

            if (i != req.CommercialCard.LineItemDetails.size() - 1) {
                lineItemStr += "\u001d";
            }
        }
        tmpStr += lineItemStr + "\u001f";

        //pack shipping and additional fees
        tmpStr += req.CommercialCard.ShippingCompany + "\u001f";
        tmpStr += req.CommercialCard.ShippingTrackingNumber + "\u001f";
        tmpStr += req.CommercialCard.AdditionalFees;
        String CommBlockFStr = tmpStr;

        //pack MOTO/E-Commerce related packets and installments
        tmpStr = "";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "MOTOECommerceMode") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "MOTOECommerceTransType") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "ECommerceSecureType") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "MOTOECommerceOrderNum") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "Installments") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CurrentInstallment");
        String motoBlock = stripTrailingSeparators(tmpStr);

        //pack additional information from the request's sub objects and ExtData
        String prefixamp = packAnnotatedFields(req.Restaurant);
        prefixamp += packAnnotatedFields(req.HostGateWay);
        prefixamp += packAnnotatedFields(req.TransactionBehavior);
        prefixamp += packAnnotatedFields(req.Original);
        prefixamp += packAnnotatedFields(req.FleetCard);
        prefixamp += packAnnotatedFields(req.MultiMerchant);

        String HRef = "";
        String TokenBlock = "";
        String CardTypeBlock = "";
        for (String tag : (Set<String>) extDataTags.keySet()) {
            String value = RenvaNixCommon.readFromExt(req.ExtData, tag);
            if (value.isEmpty()) {
                continue;
            }
            String targetTag = (String) extDataTags.get(tag);
            // a tag already set by the sub objects is not overridden by ExtData
            if (Pattern.matches(".*\u001f" + targetTag + "=.*", prefixamp) || Pattern.matches("^" + targetTag + "=.*", prefixamp)) {
                continue;
            }
            if ("Token".equals(tag)) {
                TokenBlock += targetTag + "=" + value + "\u001f";
            } else if ("CardType".equals(tag)) {
                CardTypeBlock += targetTag + "=" + value + "\u001f";
            } else if ("HRefNum".equals(tag)) {
                HRef += targetTag + "=" + value + "\u001f";
            } else if ("OrigTransType".equals(tag)) {
                int tranType = 0;
                try {
                    tranType = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
                prefixamp += targetTag + "=" + RenvaNixCommon.getPayType(tranType) + "\u001f";
            } else {
                prefixamp += targetTag + "=" + value + "\u001f";
            }
        }

        prefixamp = HRef + prefixamp + TokenBlock + CardTypeBlock;
        prefixamp = stripTrailingSeparators(prefixamp);

        //pack check information
        tmpStr = "";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckSaleType") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckRoutingNum") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "Account") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckNum") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckType") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckIDType") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "CheckIDValue") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "Birth") + "\u001f";
        tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "PhoneNum") + "\u001f";
        tmpStr += req.Zip;
        String checkBlock = stripTrailingSeparators(tmpStr);

        //pack host credential information
        String hostCredentialBlock;
        try {
            KillNullUtil.killNull(req.HostCredentialInformation);
            tmpStr = "";
            tmpStr += req.HostCredentialInformation.MID + "\u001f";
            tmpStr += req.HostCredentialInformation.ServiceUser + "\u001f";
            tmpStr += req.HostCredentialInformation.ServicePassword;
            hostCredentialBlock = stripTrailingSeparators(tmpStr);
        } catch (Exception e) {
            e.printStackTrace();
            hostCredentialBlock = "";
        }

        // the blocks sent depend on the message type of the tender
        tmpStr = "";
        if ("T00".equals(msgType)) {
            String HotelDataStr = packLodgingInfo(req);

            String AutoRentalStr = "";
            try {
                KillNullUtil.killNull(req.AutoRentalInfo);
                String rentalStr = "";
                rentalStr += req.AutoRentalInfo.AgreementNumber + "\u001f";
                rentalStr += req.AutoRentalInfo.DailyRate + "\u001f";
                rentalStr += req.AutoRentalInfo.RentalDuration + "\u001f";
                rentalStr += req.AutoRentalInfo.InsuranceAmount + "\u001f";
                rentalStr += req.AutoRentalInfo.AllocatedMiles + "\u001f";
                rentalStr += req.AutoRentalInfo.MileRate + "\u001f";
                rentalStr += req.AutoRentalInfo.Name + "\u001f";
                rentalStr += req.AutoRentalInfo.DriverLicenseNumber + "\u001f";
                rentalStr += req.AutoRentalInfo.RentalProgramType + "\u001f";
                rentalStr += req.AutoRentalInfo.PickupLocationName + "\u001f";
                rentalStr += req.AutoRentalInfo.PickupCity + "\u001f";
                rentalStr += req.AutoRentalInfo.PickupState + "\u001f";
                rentalStr += req.AutoRentalInfo.PickupCountryCode + "\u001f";
                rentalStr += req.AutoRentalInfo.PickupDatetime + "\u001f";
                rentalStr += req.AutoRentalInfo.ReturnLocation + "\u001f";
                rentalStr += req.AutoRentalInfo.ReturnCity + "\u001f";
                rentalStr += req.AutoRentalInfo.ReturnState + "\u001f";
                rentalStr += req.AutoRentalInfo.ReturnCountryCode + "\u001f";
                rentalStr += req.AutoRentalInfo.ReturnDatetime + "\u001f";
                rentalStr += req.AutoRentalInfo.TotalMiles + "\u001f";
                rentalStr += req.AutoRentalInfo.CustomerTaxID + "\u001f";
                rentalStr += req.AutoRentalInfo.VehicleClassID + "\u001f";
                rentalStr += packExtraChargeItems(req.AutoRentalInfo.ExtraChargeItems) + "\u001f";
                rentalStr += req.AutoRentalInfo.ExtraChargesAmount;
                AutoRentalStr = stripTrailingSeparators(rentalStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String tmpSF = EmptyChecks.isEmpty(req.ContinuousScreen) ? "0" : req.ContinuousScreen;
            tmpStr += amountBlock + "\u001c" + tenderBlock + "\u001c" + originalBlock + "\u001c" + billingBlock + "\u001c"
                    + clerkBlock + "\u001c" + CommBlockFStr + "\u001c" + motoBlock + "\u001c" + prefixamp + "\u001c";
            tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "POSEchoData") + "\u001c";
            tmpStr += tmpSF + "\u001c";
            tmpStr += HotelDataStr + "\u001c";
            tmpStr += AutoRentalStr + "\u001c";
            tmpStr += hostCredentialBlock + "\u001c";

            if (!EmptyChecks.isEmpty(req.PayloadData)) {
                tmpStr += req.PayloadData;
            }
        } else if ("T02".equals(msgType)) {
            String HotelDataStr = packLodgingInfo(req);
            String tmpSF = EmptyChecks.isEmpty(req.ContinuousScreen) ? "0" : req.ContinuousScreen;
            tmpStr += amountBlock + "\u001c" + tenderBlock + "\u001c" + originalBlock + "\u001c" + clerkBlock + "\u001c"
                    + prefixamp + "\u001c";
            tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "POSEchoData") + "\u001c";
            tmpStr += tmpSF + "\u001c";
            tmpStr += HotelDataStr + "\u001c";
            tmpStr += hostCredentialBlock;
        } else if ("T04".equals(msgType) || "T06".equals(msgType) || "T08".equals(msgType)) {
            String tmpSF = EmptyChecks.isEmpty(req.ContinuousScreen) ? "0" : req.ContinuousScreen;
            tmpStr += amountBlock + "\u001c" + tenderBlock + "\u001c" + originalBlock + "\u001c" + clerkBlock + "\u001c"
                    + prefixamp + "\u001c";
            tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "POSEchoData") + "\u001c";
            tmpStr += tmpSF + "\u001c";
            tmpStr += hostCredentialBlock;
        } else if ("T10".equals(msgType)) {
            String tmpSF = EmptyChecks.isEmpty(req.ContinuousScreen) ? "0" : req.ContinuousScreen;
            tmpStr += amountBlock + "\u001c" + originalBlock + "\u001c" + clerkBlock + "\u001c" + prefixamp + "\u001c";
            tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "POSEchoData") + "\u001c";
            tmpStr += tmpSF + "\u001c";
            tmpStr += hostCredentialBlock;
        } else if ("T12".equals(msgType)) {
            String tmpSF = EmptyChecks.isEmpty(req.ContinuousScreen) ? "0" : req.ContinuousScreen;
            tmpStr += amountBlock + "\u001c" + checkBlock + "\u001c" + originalBlock + "\u001c" + clerkBlock + "\u001c"
                    + prefixamp + "\u001c";
            tmpStr += RenvaNixCommon.readFromExt(req.ExtData, "POSEchoData") + "\u001c";
            tmpStr += tmpSF + "\u001c";
            tmpStr += hostCredentialBlock;
        } else if ("T14".equals(msgType)) {
            tmpStr += amountBlock + "\u001c" + originalBlock;
        } else if ("T16".equals(msgType)) {
            tmpStr += amountBlock + "\u001c" + originalBlock + "\u001c" + clerkBlock + "\u001c" + packTaxDetails(req);
        } else if ("T18".equals(msgType)) {
            tmpStr += amountBlock;
        }

        msgList.add(msgBody + tmpStr);

        // frame each message with STX, ETX and LRC
        for (int i = 0; i < msgList.size(); i++) {
            msgBody = (String) msgList.get(i) + "\u0003";
            char cLRC = RenvaNixCommon.lrc(msgBody);

            String datagram = "\u0002" + msgBody + cLRC;
            datagramList.add(datagram);
        }

        return 0;
    }

    /**
     * Packs the String fields annotated with {@link ExtDataName} as TAG=value pairs; TOKEN and CARDTYPE come last.
     */
    public static String packAnnotatedFields(Object source) {

        String packet = "";
        String TokenBlock = "";
        String CardTypeBlock = "";
        Field[] fields = source.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            boolean flag = false;
            Field f = fields[i];
            try {
                flag = f.isAccessible();
                f.setAccessible(true);
                String value = (String) f.get(source);
                if (!EmptyChecks.isEmpty(value)) {
                    if (f.isAnnotationPresent(ExtDataName.class)) {
                        ExtDataName extDataName = f.getAnnotation(ExtDataName.class);
                        if ("TOKEN".equals(extDataName.value())) {
                            TokenBlock += extDataName.value() + "=" + value + "\u001f";
                        } else if ("CARDTYPE".equals(extDataName.value())) {
                            CardTypeBlock += extDataName.value() + "=" + value + "\u001f";
                        } else if ("ORIGTRANSTYPE".equals(extDataName.value())) {
                            int tranType = 0;
                            try {
                                tranType = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                            }
                            packet += extDataName.value() + "=" + RenvaNixCommon.getPayType(tranType) + "\u001f";
                        } else {
                            packet += extDataName.value() + "=" + value + "\u001f";
                        }
                    }
                }
                f.setAccessible(flag);
            } catch (IllegalAccessException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
        }
        packet += TokenBlock + CardTypeBlock;
        return packet;
    }

    /**
     * Removes the trailing field separators.
     */
    public static String stripTrailingSeparators(String source) {
        int left = 0;
        int right = source.length();
        String dest;

        while ((left < right) && (source.charAt(source.length() - 1 - left) == '\u001f')) {
            left++;
        }

        dest = source.substring(0, source.length() - left);

        return dest;
    }

    public static String packExtraChargeItems(List<PaymentRequest.AutoRentalInfo.ExtraChargeItem> ExtraChargeItems) {
        String extraChargeStr = "";
        if (ExtraChargeItems == null || ExtraChargeItems.isEmpty()) {
            return "";
        } else {
            for (final PaymentRequest.AutoRentalInfo.ExtraChargeItem item : ExtraChargeItems) {
                String tempStr = "";
                tempStr += item.ItemType + ",";
                tempStr += item.ExtraChargeAmount;

                if (ExtraChargeItems.indexOf(item) != ExtraChargeItems.size() - 1) {
                    tempStr += "|";
                }
                extraChargeStr += tempStr;
            }
        }
        return extraChargeStr;
    }

    public static String packLodgingItems(List<PaymentRequest.LodgingInfo.LodgingItem> LodgingItems) {
        String LodgingItemStr = "";
        if (LodgingItems == null || LodgingItems.isEmpty()) {
            return "";
        } else {
            for (final PaymentRequest.LodgingInfo.LodgingItem item : LodgingItems) {
                String tempStr = "";
                tempStr += item.ItemType + ",";
                tempStr += item.ItemAmount + ",";
                tempStr += item.ItemCode;
                if (LodgingItems.indexOf(item) != LodgingItems.size() - 1) {
                    tempStr += "|";
                }
                LodgingItemStr += tempStr;
            }
        }
        return LodgingItemStr;
    }

    public static String packRoomRates(List<PaymentRequest.LodgingInfo.RoomRates> RoomRates) {
        String RoomRatesStr = "";
        if (RoomRates == null || RoomRates.isEmpty()) {
            return "";
        } else {
            for (final PaymentRequest.LodgingInfo.RoomRates rate : RoomRates) {
                String tempStr = "";
                tempStr += rate.StayDuration + ",";
                tempStr += rate.RoomRateAmount + ",";
                tempStr += rate.RoomRateTax;

                if (RoomRates.indexOf(rate) != RoomRates.size() - 1) {
                    tempStr += "|";
                }
                RoomRatesStr += tempStr;
            }
        }
        return RoomRatesStr;
    }

    /**
     * pack lodging related data
     */
    public static String packLodgingInfo(PaymentRequest req) {
        String ret = "";

        PaymentRequest.LodgingInfo lodgingInfo = req.LodgingInfo;
        try {
            KillNullUtil.killNull(lodgingInfo);
            ret += lodgingInfo.RoomNumber + "\u001f";
            ret += lodgingInfo.FolioNumber + "\u001f";
            ret += packRoomRates(lodgingInfo.RoomRates) + "\u001f";
            ret += lodgingInfo.ChargeType + "\u001f";
            ret += lodgingInfo.NoShowFlag + "\u001f";
            ret += lodgingInfo.CheckInDate + "\u001f";
            ret += lodgingInfo.CheckOutDate + "\u001f";
            ret += lodgingInfo.SpecialProgramCode + "\u001f";
            ret += lodgingInfo.DepartureAdjustedAmount + "\u001f";
            ret += packLodgingItems(lodgingInfo.LodgingItems);
            return stripTrailingSeparators(ret);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String packTaxDetails(PaymentRequest req) {
        String taxStr = "";
        int count = req.CommercialCard.TaxDetails.size();
        if (count < 1) {
            return "";
        }
        for (int i = 0; i < req.CommercialCard.TaxDetails.size(); i++) {
            PaymentRequest.CommercialCard.TaxDetail taxDetail = req.CommercialCard.TaxDetails.get(i);
            taxStr = taxStr.concat(taxDetail.pack());
            if (i != req.CommercialCard.TaxDetails.size() - 1) {
                taxStr += "|";
            }
        }
        return taxStr;
    }
}
