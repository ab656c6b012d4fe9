/*
 * Serializable record of one bank offered for card binding. It holds the bank's codes and display
 * name, its per-payment and per-day limits as text, and URLs, a result code and a process time
 * from the reply. Only the codes, the name and the limits have getters. The id, URLs, result code
 * and time can be set but cannot be read back from this class.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * A bank of the card-binding bank list (AuthCardDetailsBuilder). Serializable because the list and
 * the chosen bank go through Intent extras.
 */
public class AuthCardDetails implements Serializable {

    private String id;
    private String bankCode;
    private String bankInnerCode;
    private String bankName;
    private String maxPayOnce;
    private String maxPayDay;
    private String bankUrls;
    private String resultCode;
    private String processTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankInnerCode() {
        return bankInnerCode;
    }

    public void setBankInnerCode(String bankInnerCode) {
        this.bankInnerCode = bankInnerCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Limits are kept as the server's text, unlike Bank's long cent limits, so callers must parse
     * them before comparing amounts.
     */
    public String getMaxPayOnce() {
        return maxPayOnce;
    }

    public void setMaxPayOnce(String maxPayOnce) {
        this.maxPayOnce = maxPayOnce;
    }

    public String getMaxPayDay() {
        return maxPayDay;
    }

    public void setMaxPayDay(String maxPayDay) {
        this.maxPayDay = maxPayDay;
    }

    public void setBankUrls(String bankUrls) {
        this.bankUrls = bankUrls;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }
}
