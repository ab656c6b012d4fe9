/*
 * Parses gift-voucher usage points: parseGiftUsePoints loops over a JSON array, and
 * parseGiftUsePoint copies code, desc and useCondition into each GiftUsePoint.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.GiftUsePoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼券使用点数据解析
 */
public class GiftUsePointParser {

    public static GiftUsePoint parseGiftUsePoint(JSONObject json) {
        GiftUsePoint point = new GiftUsePoint();
        // optString turns each missing key into an empty string, so this parser never leaves these
        // fields null.
        point.setCode(json.optString("code"));
        point.setDesc(json.optString("desc"));
        point.setmUseCondition(json.optString("useCondition"));
        return point;
    }

    public static List<GiftUsePoint> parseGiftUsePoints(JSONArray jsonArray) {
        List<GiftUsePoint> points = new ArrayList<GiftUsePoint>();
        if (jsonArray != null) {
            // The loop is bounded by jsonArray.length(), so the output list has one entry per
            // array element.
            for (int i = 0; i < jsonArray.length(); i++) {
                points.add(parseGiftUsePoint(jsonArray.optJSONObject(i)));
            }
        }
        return points;
    }
}
