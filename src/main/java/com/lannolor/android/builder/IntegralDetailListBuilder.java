/*
 * Converts points-ledger JSON into IntegralDetailList entries. build reads every key with optLong
 * or optString. buildList applies build to each array element in order, and IntegralDetailBuilder
 * uses it to fill its pointList.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.IntegralDetailList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailListBuilder {

    /**
     * Because every key uses an opt method, a record with missing keys still builds, with 0 for
     * the long fields and "" for the strings. PointListBeanBuilder, by contrast, requires two of
     * its keys.
     */
    public static IntegralDetailList build(JSONObject json) throws JSONException {

        IntegralDetailList integralDetailList = new IntegralDetailList();

        integralDetailList.setPointId(json.optLong("pointId"));
        integralDetailList.setMemberId(json.optLong("memberId"));
        integralDetailList.setVarPoint(json.optLong("varPoint"));
        integralDetailList.setRestPoint(json.optLong("restPoint"));
        integralDetailList.setBusinessType(json.optString("businessType"));
        integralDetailList.setGmtCreate(json.optString("gmtCreate"));
        
        return integralDetailList;

    }
    /**
     * A null array gives an empty list; otherwise there is one entry per array element, in index
     * order.
     */
    public static List<IntegralDetailList> buildList(JSONArray jsonArray) throws JSONException{
        List<IntegralDetailList> productList = new ArrayList<IntegralDetailList>();
        if(jsonArray != null){
            for(int i=0; i<jsonArray.length(); i++){
                productList.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return productList;
    }
}
