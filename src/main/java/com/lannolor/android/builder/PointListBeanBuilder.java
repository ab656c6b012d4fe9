/*
 * Converts points-ledger JSON into PointListBean objects. build reads four longs with optLong and
 * two strings with getString. buildList applies build to each array element in index order and
 * returns an empty list for a null array.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.PointListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListBeanBuilder {

    public static PointListBean build(JSONObject json) throws JSONException {

        PointListBean pointListBean = new PointListBean();

        pointListBean.setPointId(json.optLong("pointId"));
        pointListBean.setMemberId(json.optLong("memberId"));
        pointListBean.setVarPoint(json.optLong("varPoint"));
        pointListBean.setRestPoint(json.optLong("restPoint"));
        // Unlike the optLong calls above, getString throws JSONException when businessType or
        // gmtCreate is absent. Nothing here catches it, so one such element makes buildList and
        // PointBuilder.build throw.
        pointListBean.setBusinessType(json.getString("businessType"));
        pointListBean.setGmtCreate(json.getString("gmtCreate"));

        return pointListBean;

    }
    /**
     * The list is built in index order; an exception from any element discards the entries built
     * so far.
     */
    public static List<PointListBean> buildList(JSONArray jsonArray) throws JSONException{
        List<PointListBean> productList = new ArrayList<PointListBean>();
        if(jsonArray != null){
            for(int i=0; i<jsonArray.length(); i++){
                productList.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return productList;
    }
}
