package com.lannolor.android.api;

/**
 * The bound card used for fast-pay recharge (BankCardParser2). The recharge screen checks the
 * amount against getMaxAmount, the single-payment limit (onceLimit); userType ("old"/"new") picks
 * the fast-pay web page or the direct pay call.
 */
public class BankCard {

    private long memberBankId;
    private String bankName;
    private String bankCardNum;
    private String logoPath;
    /** Limits in cents. */
    private long onceLimit;
    /**
     * These share onceLimit's unit. Only onceLimit is exposed, through getMaxAmount.
     */
    private long monthLimit;
    private long dayLimit;
    private String protocolNo;
    private String userType;

    public long getMemberBankId() {
        return memberBankId;
    }

    public void setMemberBankId(long memberBankId) {
        this.memberBankId = memberBankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Returns onceLimit only. The month and day limits play no part in this check. The value is 0
     * if the parser never set it.
     */
    public long getMaxAmount() {
        return onceLimit;
    }

    public void setOnceLimit(long onceLimit) {
        this.onceLimit = onceLimit;
    }

    public void setMonthLimit(long monthLimit) {
        this.monthLimit = monthLimit;
    }

    public void setDayLimit(long dayLimit) {
        this.dayLimit = dayLimit;
    }

    public void setProtocolNo(String protocolNo) {
        this.protocolNo = protocolNo;
    }

    /**
     * Returned as the server's text; compare with equals, since the value may be null.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
