/*
 * Builds, by hand with string builders, the JSON text for a payment response. toString writes the
 * numeric code and the escaped message. When the payload is present, it renders seven optional
 * groups: card info, transaction info, additional response data, restaurant, multi-merchant, EMV
 * tags and fleet card. Each group becomes a nested object, or "{}" when absent. The flat result
 * fields are then written with those objects placed between them. The local str is first the
 * shared "{}" fallback, then the fleet object, then the whole payload text, so the order of the
 * blocks matters.
 */
package payment.json;

import app.bluetooth.RenvaNixHelper;

import com.google.android.gms.internal.clearcut.s_2;
import com.pax.renvanix.PaymentResponse;

import h.EventMapper;

import app.transaction.PosResponse;

/**
 * Inherits data, message and code from PosResponse through the constructor and adds only the JSON
 * rendering. Being final, its output format cannot be changed by a subclass.
 */
public final class PaymentResponseJson extends PosResponse {

    /** Escapes backslashes and double quotes for use inside a JSON string; null becomes "". */
    public static String escapeJson(String str) {
        // A null field becomes an empty quoted string "" in the output rather than the text null.
        if (str == null) return "";
        // Backslashes are doubled before quotes are escaped, because the reverse order would
        // double the backslash just added for each quote. For example, a"b\c becomes a\"b\\c. Any
        // other character, newlines included, is passed through unchanged.
        return str.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Serializes the code, message and the PaymentResponse payload as a JSON object. */
    @Override
    public final String toString() {
        // The code goes in without quotes, as whatever EventMapper.codeValue returns, while the
        // message is quoted and escaped. The builder stops right after the data key, so the
        // payload text must be joined onto its end.
        StringBuilder json = new StringBuilder("{ \"code\":")
                .append(EventMapper.codeValue(code))
                .append(" ,\"message\":\"")
                .append(escapeJson(message))
                .append("\" ,\"data\":");
        // str does two jobs. It is the value used for each absent group below, and it is the data
        // value when there is no payload. It is not reassigned until the fleet block, so every
        // earlier group still falls back to "{}".
        String str = "{}";

        // With no payload, every group is skipped and the response carries "data":{}.
        Object obj = this.data;
        if (obj != null) {
            // data must hold a PaymentResponse; any other type throws ClassCastException here,
            // when the text is built, not when the object is constructed.
            PaymentResponse jsonData = (PaymentResponse) obj;
            // These six locals start unassigned and each one gets a value in both branches of its
            // if, so all are set before the assembly below.
            String cardInfo;
            String transInfo;
            String addlRspData;
            String restaurant;
            String multiMerchant;
            String emvTag;

            // Every group follows one pattern. The builder opens with the first key and its
            // opening quote. Each field but the last is passed to s_2.p together with the text
            // that closes its quote and opens the next key. The last field goes through escapeJson
            // and is followed by "\"}". CardInfo therefore takes the shape
            // {"CardBin":"…","NewCardBin":"…","ProgramType":"…"}.
            if (jsonData.CardInfo != null) {
                StringBuilder builder = new StringBuilder("{\"CardBin\":\"");
                s_2.p(jsonData.CardInfo.CardBin, "\",\"NewCardBin\":\"", builder);
                s_2.p(jsonData.CardInfo.NewCardBin, "\",\"ProgramType\":\"", builder);
                builder.append(escapeJson(jsonData.CardInfo.ProgramType)).append("\"}");
                cardInfo = builder.toString();
            } else {
                // An absent group is written as an empty object, not null, so readers can always
                // index into it.
                cardInfo = str;
            }

            // The transaction group emits its fields in this fixed order, from DiscountAmount
            // through GlobalUid.
            if (jsonData.PaymentTransInfo != null) {
                StringBuilder builder = new StringBuilder("{\"DiscountAmount\":\"");
                s_2.p(jsonData.PaymentTransInfo.DiscountAmount, "\",\"ChargedAmount\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.ChargedAmount, "\",\"SignatureStatus\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.SignatureStatus, "\",\"Fps\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.Fps, "\",\"FpsSignature\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.FpsSignature, "\",\"FpsReceipt\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.FpsReceipt, "\",\"OrigTip\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.OrigTip, "\",\"EdcType\":\"", builder);
                // Output keys do not always match field names: the Token field is written under
                // the lowercase key token.
                s_2.p(jsonData.PaymentTransInfo.EdcType, "\",\"token\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.Token, "\",\"HRef\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.HRef, "\",\"SN\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.SN, "\",\"PrintLine1\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PrintLine1, "\",\"PrintLine2\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PrintLine2, "\",\"PrintLine3\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PrintLine3, "\",\"PrintLine4\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PrintLine4, "\",\"PrintLine5\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PrintLine5, "\",\"SettlementDate\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.SettlementDate, "\",\"HostEchoData\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.HostEchoData, "\",\"PinStatusNum\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.PinStatusNum, "\",\"EwicBenefitExpd\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.EwicBenefitExpd, "\",\"EwicBalance\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.EwicBalance, "\",\"EwicDetail\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.EwicDetail, "\",\"ValidationCode\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.ValidationCode, "\",\"UserLanguageStatus\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.UserLanguageStatus, "\",\"ReverseAmount\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.ReverseAmount, "\",\"ReversalStatus\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.ReversalStatus, "\",\"TokenSerialNum\":\"", builder);
                s_2.p(jsonData.PaymentTransInfo.TokenSerialNum, "\",\"GlobalUid\":\"", builder);
                builder.append(escapeJson(jsonData.PaymentTransInfo.GlobalUid)).append("\"}");
                transInfo = builder.toString();
            } else {
                transInfo = str;
            }

            // From here on, each group's opening text has a space after the brace; JSON parsers
            // ignore it.
            if (jsonData.AddlRspData != null) {
                StringBuilder builder = new StringBuilder("{ \"ACI\":\"");
                s_2.p(jsonData.AddlRspData.ACI, "\",\"TransID\":\"", builder);
                s_2.p(jsonData.AddlRspData.TransID, "\",\"CardLevelResult\":\"", builder);
                s_2.p(jsonData.AddlRspData.CardLevelResult, "\",\"SourceReasonCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.SourceReasonCode, "\",\"BankNetData\":\"", builder);
                s_2.p(jsonData.AddlRspData.BankNetData, "\",\"POSEntryModeChg\":\"", builder);
                s_2.p(jsonData.AddlRspData.POSEntryModeChg, "\",\"TranEditErrCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.TranEditErrCode, "\",\"DiscProcCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.DiscProcCode, "\",\"DiscPOSEntry\":\"", builder);
                s_2.p(jsonData.AddlRspData.DiscPOSEntry, "\",\"DiscRespCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.DiscRespCode, "\",\"POSData\":\"", builder);
                s_2.p(jsonData.AddlRspData.POSData, "\",\"DiscTransQualifier\":\"", builder);
                s_2.p(jsonData.AddlRspData.DiscTransQualifier, "\",\"DiscNRID\":\"", builder);
                s_2.p(jsonData.AddlRspData.DiscNRID, "\",\"TrnmsnDateTime\":\"", builder);
                s_2.p(jsonData.AddlRspData.TrnmsnDateTime, "\",\"OrigSTAN\":\"", builder);
                s_2.p(jsonData.AddlRspData.OrigSTAN, "\",\"CVVErrorCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.CVVErrorCode, "\",\"XCodeResp\":\"", builder);
                s_2.p(jsonData.AddlRspData.XCodeResp, "\",\"AthNtwkID\":\"", builder);
                s_2.p(jsonData.AddlRspData.AthNtwkID, "\",\"TermEntryCapablt\":\"", builder);
                s_2.p(jsonData.AddlRspData.TermEntryCapablt, "\",\"POSEntryMode\":\"", builder);
                s_2.p(jsonData.AddlRspData.POSEntryMode, "\",\"ServCode\":\"", builder);
                s_2.p(jsonData.AddlRspData.ServCode, "\",\"SpendQInd\":\"", builder);
                s_2.p(jsonData.AddlRspData.SpendQInd, "\",\"WltID\":\"", builder);
                s_2.p(jsonData.AddlRspData.WltID, "\",\"LocalDateTime\":\"", builder);
                s_2.p(jsonData.AddlRspData.LocalDateTime, "\",\"EMVTags\":\"", builder);
                builder.append(escapeJson(jsonData.AddlRspData.EMVTags)).append("\"}");
                addlRspData = builder.toString();
            } else {
                addlRspData = str;
            }

            // The restaurant group has three string fields and ends with TicketNumber, which goes
            // through escapeJson.
            if (jsonData.Restaurant != null) {
                StringBuilder builder = new StringBuilder("{ \"TableNumber\":\"");
                s_2.p(jsonData.Restaurant.TableNumber, "\",\"GuestNumber\":\"", builder);
                s_2.p(jsonData.Restaurant.GuestNumber, "\",\"TicketNumber\":\"", builder);
                builder.append(escapeJson(jsonData.Restaurant.TicketNumber)).append("\"}");
                restaurant = builder.toString();
            } else {
                restaurant = str;
            }

            // This object appears under the key "Multi-Merchant" in the assembled payload below,
            // hyphen included.
            if (jsonData.MultiMerchant != null) {
                StringBuilder builder = new StringBuilder("{ \"Id\":\"");
                s_2.p(jsonData.MultiMerchant.Id, "\",\"Name\":\"", builder);
                builder.append(escapeJson(jsonData.MultiMerchant.Name)).append("\"}");
                multiMerchant = builder.toString();
            } else {
                multiMerchant = str;
            }

            // EMV keys are uppercase abbreviations that can differ from the field names: Tc is
            // written as TC, AppLabel as APPLAB, AppPreferName as APPPN.
            if (jsonData.PaymentEmvTag != null) {
                StringBuilder builder = new StringBuilder("{ \"TC\":\"");
                s_2.p(jsonData.PaymentEmvTag.Tc, "\",\"TVR\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Tvr, "\",\"AID\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Aid, "\",\"TSI\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Tsi, "\",\"ATC\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Atc, "\",\"APPLAB\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.AppLabel, "\",\"APPPN\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.AppPreferName, "\",\"IAD\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Iad, "\",\"ARC\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Arc, "\",\"CID\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Cid, "\",\"CVM\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Cvm, "\",\"AC\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Ac, "\",\"AIP\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Aip, "\",\"AVN\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Avn, "\",\"IssuerAuthData\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.IssuerAuthData, "\",\"CDOL2\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Cdol2, "\",\"HRED\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Hred, "\",\"TacDefault\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.TacDefault, "\",\"TacDenial\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.TacDenial, "\",\"TacOnline\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.TacOnline, "\",\"IacDefault\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.IacDefault, "\",\"IacDenial\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.IacDenial, "\",\"IacOnline\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.IacOnline, "\",\"AUC\":\"", builder);
                s_2.p(jsonData.PaymentEmvTag.Auc, "\",\"ARQC\":\"", builder);
                builder.append(escapeJson(jsonData.PaymentEmvTag.Arqc)).append("\"}");
                emvTag = builder.toString();
            } else {
                emvTag = str;
            }

            // There is no else branch. When FleetCard is null, str keeps "{}" and that becomes the
            // fleet value. This block must remain the last of the groups because it overwrites the
            // shared fallback.
            if (jsonData.FleetCard != null) {
                StringBuilder builder = new StringBuilder("{ \"Odometer\":\"");
                s_2.p(jsonData.FleetCard.Odometer, "\",\"VehicleNumber\":\"", builder);
                s_2.p(jsonData.FleetCard.VehicleNumber, "\",\"JobNumber\":\"", builder);
                s_2.p(jsonData.FleetCard.JobNumber, "\",\"DriverId\":\"", builder);
                s_2.p(jsonData.FleetCard.DriverId, "\",\"EmployeeNumber\":\"", builder);
                s_2.p(jsonData.FleetCard.EmployeeNumber, "\",\"LicenseNumber\":\"", builder);
                s_2.p(jsonData.FleetCard.LicenseNumber, "\",\"JobId\":\"", builder);
                s_2.p(jsonData.FleetCard.JobId, "\",\"DepartmentNumber\":\"", builder);
                s_2.p(jsonData.FleetCard.DepartmentNumber, "\",\"CustomerData\":\"", builder);
                s_2.p(jsonData.FleetCard.CustomerData, "\",\"UserId\":\"", builder);
                s_2.p(jsonData.FleetCard.UserId, "\",\"VehicleId\":\"", builder);
                builder.append(escapeJson(jsonData.FleetCard.VehicleId)).append("\"}");
                // From here on, str holds the fleet object rather than "{}".
                str = builder.toString();
            }

            // The payload starts with scalar result fields, all written as quoted strings, in the
            // order ResultCode through SignData. The CardInfo and PaymentTransInfo objects come
            // next, then more scalars.
            StringBuilder dataBuilder = new StringBuilder("{\"ResultCode\":\"");
            s_2.p(jsonData.ResultCode, "\",\"ResultTxt\":\"", dataBuilder);
            s_2.p(jsonData.ResultTxt, "\",\"AuthCode\":\"", dataBuilder);
            s_2.p(jsonData.AuthCode, "\",\"ApprovedAmount\":\"", dataBuilder);
            s_2.p(jsonData.ApprovedAmount, "\",\"AvsResponse\":\"", dataBuilder);
            s_2.p(jsonData.AvsResponse, "\",\"BogusAccountNum\":\"", dataBuilder);
            s_2.p(jsonData.BogusAccountNum, "\",\"CardType\":\"", dataBuilder);
            s_2.p(jsonData.CardType, "\",\"CvResponse\":\"", dataBuilder);
            s_2.p(jsonData.CvResponse, "\",\"HostCode\":\"", dataBuilder);
            s_2.p(jsonData.HostCode, "\",\"HostResponse\":\"", dataBuilder);
            s_2.p(jsonData.HostResponse, "\",\"Message\":\"", dataBuilder);
            s_2.p(jsonData.Message, "\",\"RefNum\":\"", dataBuilder);
            s_2.p(jsonData.RefNum, "\",\"RemainingBalance\":\"", dataBuilder);
            s_2.p(jsonData.RemainingBalance, "\",\"ExtraBalance\":\"", dataBuilder);
            s_2.p(jsonData.ExtraBalance, "\",\"RequestedAmount\":\"", dataBuilder);
            s_2.p(jsonData.RequestedAmount, "\",\"Timestamp\":\"", dataBuilder);
            s_2.p(jsonData.Timestamp, "\",\"SigFileName\":\"", dataBuilder);
            s_2.p(jsonData.SigFileName, "\",\"SignData\":\"", dataBuilder);
            // SignData closes the first run of scalars, so it is escaped here rather than passed
            // with a following key.
            dataBuilder.append(escapeJson(jsonData.SignData));
            // The closing quote of SignData is written here. Nested objects are inserted without
            // quotes because their text already begins with a brace.
            dataBuilder.append("\",\"CardInfo\": ");
            dataBuilder.append(cardInfo);
            dataBuilder.append(",\"PaymentTransInfo\": ");
            dataBuilder.append(transInfo);
            // After an object, the comma is followed by a key and an opening quote to resume
            // quoted scalar fields.
            dataBuilder.append(",\"TransactionIntegrityClass\":\"");
            s_2.p(jsonData.TransactionIntegrityClass, "\",\"GiftCardType\":\"", dataBuilder);
            s_2.p(jsonData.GiftCardType, "\",\"DebitAccountType\":\"", dataBuilder);
            s_2.p(jsonData.DebitAccountType, "\",\"TransactionRemainingAmount\":\"", dataBuilder);
            s_2.p(jsonData.TransactionRemainingAmount, "\",\"GatewayTransactionID\":\"", dataBuilder);
            s_2.p(jsonData.GatewayTransactionID, "\",\"HostDetailedMessage\":\"", dataBuilder);
            s_2.p(jsonData.HostDetailedMessage, "\",\"RetrievalReferenceNumber\":\"", dataBuilder);
            s_2.p(jsonData.RetrievalReferenceNumber, "\",\"EDCType\":\"", dataBuilder);
            s_2.p(jsonData.EDCType, "\",\"MaskedPAN\":\"", dataBuilder);
            s_2.p(jsonData.MaskedPAN, "\",\"Track1Data\":\"", dataBuilder);
            s_2.p(jsonData.Track1Data, "\",\"Track2Data\":\"", dataBuilder);
            s_2.p(jsonData.Track2Data, "\",\"Track3Data\":\"", dataBuilder);
            s_2.p(jsonData.Track3Data, "\",\"PaymentService2000\":\"", dataBuilder);
            s_2.p(jsonData.PaymentService2000, "\",\"AuthorizationResponse\":\"", dataBuilder);
            s_2.p(jsonData.AuthorizationResponse, "\",\"IssuerResponseCode\":\"", dataBuilder);
            // The chain writes IssuerResponseCode, AddlRspData, ExtData, Restaurant,
            // Multi-Merchant and PaymentEmvTag, and ends on the "FleetCard": key. The fleet object
            // held in str, the closing brace and this builder all go to RenvaNixHelper.appendTwo,
            // whose result replaces str as the payload text.
            str = RenvaNixHelper.appendTwo(str, "}",
                    dataBuilder.append(escapeJson(jsonData.IssuerResponseCode)).append("\",\"AddlRspData\": ").append(addlRspData).append(",\"ExtData\":\"").append(escapeJson(jsonData.ExtData)).append("\",\"Restaurant\": ").append(restaurant).append(",\"Multi-Merchant\": ").append(multiMerchant).append(",\"PaymentEmvTag\": ").append(emvTag).append(",\"FleetCard\": "));
        }

        // str is now either "{}" when there was no payload or the full payload text. It goes with
        // " }" and the header builder to RenvaNixHelper.appendTwo, and the text that call returns
        // is what toString returns.
        return RenvaNixHelper.appendTwo(str, " }", json);
    }

    /**
     * Arguments go straight to PosResponse. toString() reads data, message and code from there.
     */
    public PaymentResponseJson(Object data, String message, int code) {
        // Nothing is checked or converted here; a data value that is not a PaymentResponse fails
        // only when toString casts it.
        super(data, message, code);
    }
}
