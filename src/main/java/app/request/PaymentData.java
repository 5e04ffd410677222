package app.request;

import java.util.ArrayList;

/**
 * A payment as the Dart side asked for it, before it becomes a PaymentRequest. Amounts are in
 * currency units; tenderType and transType are the names from RenvaNixCommon's tables.
 */
public final class PaymentData {

    public String tenderType;
    public String transType;
    public float amount;
    public float tipAmount;
    public float taxAmount;
    public String invNum;
    public String ecrRefNum;
    public String origRefNum;
    public String origEcrRefNum;
    /** The messages of the last isValid() call. */
    public ArrayList<String> errors = new ArrayList<>();

    /**
     * Collects a message for each missing value and each amount that is not a finite number
     * ("NaN" and "Infinity" parse as floats).
     */
    public boolean isValid() {
        errors.clear();
        if (tenderType == null || tenderType.isEmpty()) {
            errors.add("tenderType is required");
        }
        if (transType == null || transType.isEmpty()) {
            errors.add("transType is required");
        }
        if (!Float.isFinite(amount)) {
            errors.add("amount is not valid value");
        }
        if (!Float.isFinite(tipAmount)) {
            errors.add("tipAmount is not valid value");
        }
        if (!Float.isFinite(taxAmount)) {
            errors.add("taxAmount is not valid value");
        }
        if (invNum == null || invNum.isEmpty()) {
            errors.add("InvNum is required");
        }
        if (ecrRefNum == null || ecrRefNum.isEmpty()) {
            errors.add("ECRRefNum is required");
        }
        return errors.isEmpty();
    }

    /** An amount in currency units as the terminal's text in cents: 12.5 gives "1250", 0 gives "". */
    public static String toCents(float value) {
        if (value == 0f) {
            return "";
        }
        return java.math.BigDecimal.valueOf(value).movePointRight(2)
                .setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
