package com.lannolor.android.api;

/**
 * One recharge record (RepaymentParser). The adapter reads the status text as getStatus, the amount
 * as getAmount and the charge time as getTime.
 */
public class Repayment {

    private String bankName;
    private String statusDesc;
    /** Amount in cents. */
    private long payAmount;
    private String chargeTime;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * The getter names differ from the field and setter names (getStatus reads statusDesc). The
     * adapter calls these getter names, so rename both sides together.
     */
    public String getStatus() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * The value is in cents, so divide by 100 to show it: 12345 is shown as 123.45.
     */
    public long getAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public String getTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }
}
