package com.lannolor.android.api;

/**
 * One held position from my_position.json (PositionParser). The parser sets it under the server's
 * names; the adapters and fragments read it under their own (getId is the product id that
 * PositionDetailActivity takes as "id").
 */
public class HoldItem {

    private long productId;
    /**
     * Identifies the holding itself. getId returns productId, not this value.
     */
    private long positionId;
    private String productName;
    /** Amount held, in cents. */
    private long currPosition;
    private long totalIncome;
    private String status;
    private String statusDesc;
    private long expectTotalIncome;

    public long getId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Returns currPosition in cents.
     */
    public long getInvestAmount() {
        return currPosition;
    }

    public void setCurrPosition(long currPosition) {
        this.currPosition = currPosition;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    /**
     * Kept as text; compare it with equals.
     */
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
     * Returns expectTotalIncome; it is a long like totalIncome.
     */
    public long getPredictIncome() {
        return expectTotalIncome;
    }

    public void setExpectTotalIncome(long expectTotalIncome) {
        this.expectTotalIncome = expectTotalIncome;
    }
}
