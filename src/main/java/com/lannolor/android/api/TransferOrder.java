package com.lannolor.android.api;

/**
 * One account log line (TransactionParser). The parser puts the time in orderNo, the description in
 * payer, the income/expense type ("in" for income) in channel and the balance after it in fee.
 */
public class TransferOrder {

    private String orderNo;
    private String payer;
    /** Amount in cents. */
    private long amount;
    private String channel;
    private long fee;

    /**
     * orderNo holds the time text, not an order number.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * channel holds the income or expense type. Compare it with "in" to find income.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * fee holds the balance after this line, in cents, not a charge. For example, 10050 is a
     * balance of 100.50.
     */
    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }
}
