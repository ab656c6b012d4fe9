package com.lannolor.android.api;

/**
 * A card of the member's card list (BankCardParser). The parser sets the server's names; the card
 * page reads the tail number as getCardNo, isDebit as getCardType, the logo as getIcon and the bank
 * colour as getColor.
 */
public class BankCard2 {

    /**
     * The id is text here, unlike the long ids of the other bank classes; compare it with equals.
     */
    private String id;
    private String bankCode;
    private String bankName;
    private String status;
    private String statusDesc;
    private String cardNoTail;
    private String logoPath;
    /**
     * This is an int while the other status values are text; it has no getter.
     */
    private int fastPayStatus;
    private String bankColor;
    /** "1" for a debit (savings) card. */
    private String isDebit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * Returns the tail digits under the name the card page uses; it is not the full number.
     */
    public String getCardNo() {
        return cardNoTail;
    }

    public void setCardNoTail(String cardNoTail) {
        this.cardNoTail = cardNoTail;
    }

    public String getIcon() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setFastPayStatus(int fastPayStatus) {
        this.fastPayStatus = fastPayStatus;
    }

    public String getColor() {
        return bankColor;
    }

    public void setBankColor(String bankColor) {
        this.bankColor = bankColor;
    }

    /**
     * Returns the raw isDebit text, so callers test "1".equals(getCardType()), which also holds
     * for null.
     */
    public String getCardType() {
        return isDebit;
    }

    public void setIsDebit(String isDebit) {
        this.isDebit = isDebit;
    }
}
