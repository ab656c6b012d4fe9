/*
 * One coupon record: ids, name and title, a type and a status code, a value whose unit depends on
 * the type, and a list of use points. Every field has an unchecked getter and setter, so callers
 * must read value according to type.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * One coupon of the red-packet lists (CouponListParser).
 */
public class Coupon {

    private long id;
    /**
     * Kept separately from id, and neither is derived from the other; each has its own setter.
     */
    private long memberGiftId;
    private String name;
    private String title;
    /** 2 = red packet (used from the list), 3 = interest-rate coupon. */
    private int type;
    /** 1 = used, 3 = expired. */
    private int status;
    /** Cash coupons: cents. Rate coupons (type 3): percent points. */
    private double value;
    /**
     * Null until setUsePointList is called. The setter stores the given list reference as is.
     */
    private List<GiftUsePoint> usePointList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMemberGiftId() {
        return memberGiftId;
    }

    public void setMemberGiftId(long memberGiftId) {
        this.memberGiftId = memberGiftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getValue() {
        return value;
    }

    /**
     * Worked example: a cash coupon with value 1000 stands for 10.00, while a type 3 coupon with
     * value 1.5 adds 1.5 percent points.
     */
    public void setValue(double value) {
        this.value = value;
    }

    public List<GiftUsePoint> getUsePointList() {
        return usePointList;
    }

    public void setUsePointList(List<GiftUsePoint> usePointList) {
        this.usePointList = usePointList;
    }
}
