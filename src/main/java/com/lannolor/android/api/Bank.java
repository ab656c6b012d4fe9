package com.lannolor.android.api;

import java.io.Serializable;

/**
 * A bank that a card can be bound to, with its pay limits. Serializable because the bank list
 * screen gets and returns it through Intent extras ("banklist", "selectBank").
 */
public class Bank implements Serializable {

    /**
     * Every field is a String or a long, so the whole object can go into an Intent extra; a new
     * field must also be Serializable.
     */
    private String bankCode;
    private String bankName;
    private String logoPath;
    /** Limits in cents. */
    private long payLimitOnce;
    /**
     * No serialVersionUID is declared, so adding, removing or retyping any field changes the
     * computed one.
     */
    private long payLimitDay;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public long getPayLimitOnce() {
        return payLimitOnce;
    }

    public void setPayLimitOnce(long payLimitOnce) {
        this.payLimitOnce = payLimitOnce;
    }

    public long getPayLimitDay() {
        return payLimitDay;
    }

    public void setPayLimitDay(long payLimitDay) {
        this.payLimitDay = payLimitDay;
    }
}
