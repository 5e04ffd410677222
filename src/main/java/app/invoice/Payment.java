/*
 * Serializable record of one payment with amount, change, code, description, status and expiration
 * date, exposed through plain getters and a diagnostic toString.
 */
package app.invoice;

import java.io.Serializable;
import java.util.Date;

public final class Payment implements Serializable {
    public double amount;
    public double change;
    public String code;
    public String description;
    public Date expirationDate;
    public String status;

    public final double getAmount() {
        return this.amount;
    }

    public final double getChange() {
        return this.change;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Date getExpirationDate() {
        return this.expirationDate;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Null strings or a null date print as the text null; installments and paymentFrequency are
     * always printed as 0, since no field holds them.
     */
    @Override
    public final String toString() {
        double d = this.amount;
        double d2 = this.change;
        Date date = this.expirationDate;
        StringBuilder sb = new StringBuilder("Payment{paymentDescription='");
        sb.append(this.description);
        sb.append("', paymentCode='");
        sb.append(this.code);
        sb.append("', paymentStatus='");
        sb.append(this.status);
        sb.append("', paymentAmount=");
        sb.append(d);
        sb.append(", paymentChange=");
        sb.append(d2);
        sb.append(", paymentExpirationDate=");
        sb.append(date);
        sb.append(", installments=0");
        sb.append(", paymentFrequency=0");
        sb.append('}');
        return sb.toString();
    }
}
