package com.lannolor.android.api;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon the member can use when buying (FinancialDetail.getMemberGifts). Serializable because
 * the usable and unusable lists go to the coupon picker as Intent extras.
 */
public class MemberGift implements Serializable {

    private long memberGiftId;
    private String giftName;
    private String giftTitle;
    /** 3 = interest-rate coupon; others are cash coupons. */
    private int giftType;
    /** Cash coupons: cents. Rate coupons: percent points. */
    private double giftValue;
    /** Least order amount, in cents. */
    private long giftLimit;
    /**
     * GiftUsePoint must be Serializable too, or writing a gift into an Intent extra fails with
     * NotSerializableException.
     */
    private List<GiftUsePoint> giftUsePointList;

    public long getMemberGiftId() {
        return memberGiftId;
    }

    public void setMemberGiftId(long memberGiftId) {
        this.memberGiftId = memberGiftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public double getGiftValue() {
        return giftValue;
    }

    /**
     * Read it together with getGiftType. A value of 500 is 5 yuan on a cash coupon, while 0.5 on a
     * rate coupon means half a percent point.
     */
    public void setGiftValue(double giftValue) {
        this.giftValue = giftValue;
    }

    /**
     * The limit is in cents; for example, 10000 means the order must be at least 100 yuan.
     */
    public long getGiftLimit() {
        return giftLimit;
    }

    public void setGiftLimit(long giftLimit) {
        this.giftLimit = giftLimit;
    }

    public List<GiftUsePoint> getGiftUsePointList() {
        return giftUsePointList;
    }

    public void setGiftUsePointList(List<GiftUsePoint> giftUsePointList) {
        this.giftUsePointList = giftUsePointList;
    }
}
