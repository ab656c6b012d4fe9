package com.lannolor.android.api;

/**
 * One order still being confirmed (ProductOrderParser, the "confirmOrders" of my_position.json).
 * The parser sets it under the server's names; the adapters read it under their own.
 */
public class FinancialItem {

    private long productId;
    private String productName;
    /**
     * This is a count, not an amount; it carries no cent unit.
     */
    private long orderCount;
    private String startInterestDate;
    /** Amount in cents. */
    private long orderAmount;

    /**
     * Returns productId under the name the adapters read.
     */
    public long getId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Returns the interest start date as the server's text.
     */
    public String getStartDate() {
        return startInterestDate;
    }

    public void setStartInterestDate(String startInterestDate) {
        this.startInterestDate = startInterestDate;
    }

    /**
     * Returns orderAmount in cents.
     */
    public long getAmount() {
        return orderAmount;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }
}
