package com.pax.renvanix;

/** The terminal's reply to a batch command (B01), filled by unpack. Fields are "" when not sent. */
public class BatchResponse {

    public String ResultCode = "";
    public String ResultTxt = "";
    public String HostCode = "";
    public String HostResponse = "";
    public String BatchNum = "";
    public String CreditCount = "";
    public String CreditAmount = "";
    public String DebitCount = "";
    public String DebitAmount = "";
    public String EBTCount = "";
    public String EBTAmount = "";
    public String GiftCount = "";
    public String GiftAmount = "";
    public String LoyaltyCount = "";
    public String LoyaltyAmount = "";
    public String CashCount = "";
    public String CashAmount = "";
    public String CheckCount = "";
    public String CheckAmount = "";
    public String Timestamp = "";
    public String TID = "";
    public String MID = "";
    public String ExtData = "";

    /**
     * Reads a B01 reply split on FS: [0] "B01", [1] version, [2] result code, [3] result text,
     * [4] host (HostCode, HostResponse, BatchNum), [5] counts and [6] amounts, each in the order credit,
     * debit, EBT, gift, loyalty, cash, check, [7] Timestamp, [8] TID, [9] MID, [10] additional information
     * (TAG=value items, kept as {@code <TAG>value</TAG>}). Returns 0, or -1 when the reply is not a B01.
     */
    public int unpack(String[] fields) {
        if (fields == null || fields.length < 1 || !"B01".equals(fields[0])) {
            return -1;
        }
        ResultCode = PaymentResponse.field(fields, 2, 0);
        ResultTxt = PaymentResponse.field(fields, 3, 0);
        HostCode = PaymentResponse.field(fields, 4, 0);
        HostResponse = PaymentResponse.field(fields, 4, 1);
        BatchNum = PaymentResponse.field(fields, 4, 2);
        CreditCount = PaymentResponse.field(fields, 5, 0);
        DebitCount = PaymentResponse.field(fields, 5, 1);
        EBTCount = PaymentResponse.field(fields, 5, 2);
        GiftCount = PaymentResponse.field(fields, 5, 3);
        LoyaltyCount = PaymentResponse.field(fields, 5, 4);
        CashCount = PaymentResponse.field(fields, 5, 5);
        CheckCount = PaymentResponse.field(fields, 5, 6);
        CreditAmount = PaymentResponse.field(fields, 6, 0);
        DebitAmount = PaymentResponse.field(fields, 6, 1);
        EBTAmount = PaymentResponse.field(fields, 6, 2);
        GiftAmount = PaymentResponse.field(fields, 6, 3);
        LoyaltyAmount = PaymentResponse.field(fields, 6, 4);
        CashAmount = PaymentResponse.field(fields, 6, 5);
        CheckAmount = PaymentResponse.field(fields, 6, 6);
        Timestamp = PaymentResponse.field(fields, 7, 0);
        TID = PaymentResponse.field(fields, 8, 0);
        MID = PaymentResponse.field(fields, 9, 0);
        ExtData = PaymentResponse.extData(PaymentResponse.parseTags(fields.length > 10 ? fields[10] : ""));
        return 0;
    }
}
