/*
 * Only setters exist, so the object is filled field by field, and each value is stored exactly as
 * passed, with no checks on zero or negative amounts.
 */
package com.lannolor.android.api;

/**
 * The order that the pay password view shows and pays: filled from the confirm result (type 1) or
 * by the recharge screen (pay type 2), and handed to PayPasswordView.
 */
public class PayOrder {

    private int type;
    private int payType;
    private long orderId;
    private String orderNo;
    /** Amounts in cents. */
    private long payAmount;
    /**
     * Like payAmount, these are cents in a long; an int would overflow past 2,147,483,647 cents,
     * about 21.47 million whole units.
     */
    private long amount;
    private long fee;
    private long couponAmount;
    private long balance;
    /**
     * The creation time and status are kept as text and not parsed.
     */
    private String createTime;
    private String status;
    private String productName;
    private String title;
    private String giftName;
    /**
     * A double, like MemberGift.giftValue, which is cents for cash coupons and percent points for
     * rate coupons (type 3).
     */
    private double giftValue;

    public void setType(int type) {
        this.type = type;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setCouponAmount(long couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftValue(double giftValue) {
        this.giftValue = giftValue;
    }
}
