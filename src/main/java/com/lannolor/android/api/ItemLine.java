package com.lannolor.android.api;

/**
 * One trade record of a position (TradeRecordParser): sku is the trade time, name the status text,
 * quantity the amount in cents.
 */
public class ItemLine {

    private String sku;
    private String name;
    /**
     * A long, so amounts past Integer.MAX_VALUE cents (2147483647, about 21.4 million yuan) still
     * fit.
     */
    private long quantity;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }
}
