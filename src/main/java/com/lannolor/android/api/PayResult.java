/*
 * A mutable holder for one purchase reply: the parser fills each field through its setter and the
 * success screen reads them back through the getters, with nothing checked or derived in between.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * Result of a purchase (PayResultParser), passed to LoanSuccessActivity as the "result" extra,
 * hence Serializable. The getters are for that screen.
 */
public class PayResult implements Serializable {

    private long productId;
    private String productName;
    private long transferInfoId;
    /**
     * subscribeTime and startDate are kept as the server's text, unparsed, so any formatting or
     * date arithmetic belongs to the reader.
     */
    private String subscribeTime;
    private String startDate;
    /** Amount in cents. */
    private long orderAmount;
    private long giftId;
    private String giftName;
    /** NaN when the reply has no gift (optDouble). */
    private double giftValue;
    private int giftType;

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTransferInfoId(long transferInfoId) {
        this.transferInfoId = transferInfoId;
    }

    public String getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Cents, so 12345 means 123.45 yuan; dividing the long by 100 drops the fraction, while
     * dividing by 100.0 keeps it.
     */
    public long getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * Test for a missing gift with Double.isNaN, since NaN compares unequal to everything, itself
     * included, and any arithmetic on it yields NaN again.
     */
    public double getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(double giftValue) {
        this.giftValue = giftValue;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }
}
