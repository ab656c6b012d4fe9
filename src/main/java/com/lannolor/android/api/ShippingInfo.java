package com.lannolor.android.api;

/**
 * One withdraw record: name is the bank name, note the time, address the status text, fee the
 * amount in cents.
 */
public class ShippingInfo {

    private String name;
    private String note;
    private String address;
    /**
     * The fee is in cents, like the other record amounts: 5000 is shown as 50.00.
     */
    private long fee;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * address holds the status text, not a place, as the class comment maps it.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }
}
