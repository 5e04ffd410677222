package com.pax.renvanix;

import com.pax.posmodel.internal.BaseRenvaNixCommon;

/**
 * Tables and helpers shared by the packers: the tender types with the message each one is sent as,
 * the transaction types with their two-digit codes, and the lookup of one tag in an ExtData text.
 */
public class RenvaNixCommon extends BaseRenvaNixCommon {

    /** Tender type code, request message, tender name. PaymentPacker scans the first 13 rows. */
    public static final String[][] TENDER_TYPES = {
            {"0", "T00", "ALL"},
            {"1", "T00", "CREDIT"},
            {"2", "T02", "DEBIT"},
            {"3", "T12", "CHECK"},
            {"4", "T04", "EBT_FOODSTAMP"},
            {"5", "T04", "EBT_CASHBENEFIT"},
            {"6", "T06", "GIFT"},
            {"7", "T08", "LOYALTY"},
            {"8", "T10", "CASH"},
            {"9", "T04", "EBT"},
            {"10", "T14", "PREPAID"},
            {"11", "T16", "COMMERCIAL"},
            {"12", "T18", "BALANCE"},
    };

    /** Payment transaction names; the type of row i is i + 1 and its code is that number in two digits. */
    public static final String[] TRANS_TYPES = {
            "SALE", "RETURN", "AUTH", "POSTAUTH", "FORCEAUTH", "ADJUST", "WITHDRAWAL", "ACTIVATE", "ISSUE",
            "ADD", "CASHOUT", "DEACTIVATE", "REPLACE", "MERGE", "REPORTLOST", "VOID", "VOID_SALE", "VOID_RETURN",
            "VOID_AUTH", "VOID_POSTAUTH", "VOID_FORCEAUTH", "VOID_WITHDRAWAL", "BALANCE", "VERIFY", "REACTIVATE",
            "TOKENIZE", "REVERSAL", "INCREMENTAL_AUTH",
    };

    /** Batch transaction names; the type of row i is i + 1 and its code is that number in two digits. */
    public static final String[] BATCH_TRANS_TYPES = {"BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR"};

    /** The two-digit code of a payment transaction type, or "" when the type is unknown. */
    public static String getPayType(int transType) {
        return codeOf(TRANS_TYPES, transType);
    }

    public static String getBatchType(int transType) {
        return codeOf(BATCH_TRANS_TYPES, transType);
    }

    static String codeOf(String[] names, int type) {
        if (type < 1 || type > names.length) {
            return "";
        }
        return type < 10 ? "0" + type : Integer.toString(type);
    }

    /** The type of a transaction name (case ignored), or 0 when the name is unknown. */
    static int typeOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The value of {@code <tag>value</tag>} in the ExtData text, or "" when ext is null or has no such
     * tag. The first occurrence wins.
     */
    public static String readFromExt(String ext, String tag) {
        if (ext == null || tag == null || tag.isEmpty()) {
            return "";
        }
        String open = "<" + tag + ">";
        int start = ext.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        int end = ext.indexOf("</" + tag + ">", start);
        if (end < 0) {
            return "";
        }
        return ext.substring(start, end);
    }
}
