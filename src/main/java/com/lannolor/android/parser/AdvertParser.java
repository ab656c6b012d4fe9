/*
 * Turns JSON advert records into Advert objects: parseAdverts walks an array in order and hands
 * each element to parseAdvert, which copies four string fields. A null array gives an empty list
 * rather than null.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Advert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据解析
 */
public class AdvertParser {

    public static Advert parseAdvert(JSONObject json) {
        Advert advert = new Advert();
        // optString yields an empty string, not null, when a key is absent.
        advert.setCode(json.optString("code")); //编码
        advert.setImageUrl(json.optString("imgUrl")); //广告图片链接
        advert.setLinkUrl(json.optString("linkUrl")); //广告链接
        advert.setType(json.optString("type")); //类型
        return advert;
    }

    public static List<Advert> parseAdverts(JSONArray jsonArray) {
        List<Advert> adverts = new ArrayList<Advert>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                adverts.add(parseAdvert(jsonArray.optJSONObject(i)));
            }
        }
        return adverts;
    }

}
