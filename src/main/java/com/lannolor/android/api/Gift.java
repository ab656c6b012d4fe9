/*
 * Exposes a coupon's name, title, value, type, status and use conditions through getters only; no
 * method here sets them.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * A coupon row of RedPacketAdapterNew.
 */
public class Gift {

    private String giftName;
    private String giftTitle;
    private List<GiftUsePoint> giftUsePointList;
    /**
     * Kept as a double, like MemberGift.giftValue, which holds cents or percent points depending
     * on the coupon type.
     */
    private double giftValue;
    private int mGiftType;
    private int mStatus;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public List<GiftUsePoint> getGiftUsePointList() {
        return giftUsePointList;
    }

    public double getGiftValue() {
        return giftValue;
    }

    public int getmGiftType() {
        return mGiftType;
    }

    public int getmStatus() {
        return mStatus;
    }
}
