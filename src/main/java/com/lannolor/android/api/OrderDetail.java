package com.lannolor.android.api;

import java.util.List;

/**
 * Detail of one position (OrderDetailParser), under generic names: title is the product name,
 * status the yearly rate, discount the total income, quantity today's income, total the current
 * position, createTime the end date, payMethod the return date, items the trade records. Amounts
 * are in cents.
 */
public class OrderDetail {

    private String title;
    /**
     * Holds the yearly rate as text, not a status code.
     */
    private String status;
    /**
     * Total income in cents, not a discount; for example, 1234 is 12.34 yuan.
     */
    private long discount;
    private long quantity;
    /**
     * The current position, in cents.
     */
    private long total;
    private String createTime;
    /**
     * Holds the return date, not a payment method.
     */
    private String payMethod;
    /** Agreement link. */
    private String address;
    /** The other agreement link. */
    private String remark;
    /** "1" when the other agreement link is shown instead of the first. */
    private String note;
    /**
     * Null until setItems runs.
     */
    private List<ItemLine> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only "1" has a meaning here. Compare with "1".equals(getNote()) so that a null note does not
     * throw.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<ItemLine> getItems() {
        return items;
    }

    public void setItems(List<ItemLine> items) {
        this.items = items;
    }
}
