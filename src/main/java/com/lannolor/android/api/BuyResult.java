/*
 * Holds the order that comes back when a purchase is confirmed: ids, the amount still to pay,
 * creation time and status, product and gift names, and a balance. Every field has a plain getter
 * and setter, and nothing is derived or checked, so the values are exactly what the parser set.
 */
package com.lannolor.android.api;

/**
 * The order created by confirm_order.json (BuyResultParser).
 */
public class BuyResult {

    private long orderId;
    private String orderNo;
    /** Amount still to pay, in cents. */
    private long payAmount;
    private String createTime;
    private String status;
    private String productName;
    private String giftName;
    /**
     * The gift value is a double, while payAmount is a long in cents. Settle the unit before
     * combining the two.
     */
    private double giftValue;
    private long balance;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public double getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(double giftValue) {
        this.giftValue = giftValue;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }
}
