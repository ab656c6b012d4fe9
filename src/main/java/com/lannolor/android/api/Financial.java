package com.lannolor.android.api;

/**
 * A product row of the "more financial" list (FinancialListParser): the same record as Product,
 * with the product id under id.
 */
public class Financial extends Product {

    /**
     * Product id, under the name the list reply uses.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
