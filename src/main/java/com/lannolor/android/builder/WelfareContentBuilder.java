/*
 * Converts welfare goods JSON into WelfareContent objects. build reads scalar fields with optInt
 * and optString and delegates "imgList" to ImgListBeanBuilder. buildList runs build over an array
 * for WelfareBuilder.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.WelfareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareContentBuilder {

    /**
     * Numeric fields fall back to 0 and text fields to an empty string when their key is absent.
     */
    public static WelfareContent build(JSONObject jsonObject) throws JSONException {
        WelfareContent welfare = new WelfareContent();
        welfare.setGoodsId(jsonObject.optInt("goodsId"));
        welfare.setGoodsImage(jsonObject.optString("goodsImage"));
        welfare.setGoodsType(jsonObject.optInt("goodsType"));
        welfare.setGoodsName(jsonObject.optString("goodsName"));
        welfare.setGoodsScore(jsonObject.optString("goodsScore"));
        welfare.setGoodsPrize(jsonObject.optString("goodsPrize"));
        welfare.setColorType(jsonObject.optString("colorType"));
        welfare.setDetails(jsonObject.optString("details"));
        welfare.setRules(jsonObject.optString("rules"));
        // Unlike the other fields, imgList is read with getJSONArray, so an item without an
        // "imgList" array throws JSONException; buildList passes that on, and the whole list
        // fails.
        welfare.setImgList(ImgListBeanBuilder.buildList(jsonObject.getJSONArray("imgList")));
        return welfare;
    }

    /**
     * Keeps array order; a null array returns an empty list.
     */
    public static List<WelfareContent> buildList(JSONArray jsonArray) throws JSONException {
        List<WelfareContent> welfare = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                welfare.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return welfare;
    }
}
