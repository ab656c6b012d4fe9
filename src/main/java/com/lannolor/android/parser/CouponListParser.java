package com.lannolor.android.parser;

import com.lannolor.android.api.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼券列表解析
 */
public class CouponListParser {

    /**
     * The id is the member gift id. giftValue is in fen, except for type 3 (rate coupon) where it
     * is a percentage. status: 1 used, 3 expired.
     */
    public static Coupon parseCoupon(JSONObject json) {
        Coupon coupon = new Coupon();
        // id and memberGiftId come from the same key, so either getter identifies the gift.
        coupon.setId(json.optLong("memberGiftId")); //会员礼券ID
        coupon.setMemberGiftId(json.optLong("memberGiftId"));
        coupon.setType(json.optInt("giftType")); //2 红包 3 加息券
        // A missing giftValue gives NaN. Its unit depends on giftType: fen, or a percentage for
        // type 3.
        coupon.setValue(json.optDouble("giftValue")); //面值
        coupon.setName(json.optString("giftName")); //名称
        coupon.setTitle(json.optString("giftTitle")); //标题
        // A missing status gives 0, which is neither used (1) nor expired (3).
        coupon.setStatus(json.optInt("status")); //状态
        coupon.setUsePointList(GiftUsePointParser.parseGiftUsePoints(json.optJSONArray("giftUsePointList"))); //使用条件
        return coupon;
    }

    /**
     * A null array gives an empty list, and coupons keep the array order.
     */
    public static List<Coupon> parseCoupons(JSONArray jsonArray) {
        List<Coupon> coupons = new ArrayList<Coupon>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                coupons.add(parseCoupon(jsonArray.optJSONObject(i)));
            }
        }
        return coupons;
    }

}
