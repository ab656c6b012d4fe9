/*
 * Builds an IntegralDetail page: three paging ints via optInt, plus pointList converted by
 * IntegralDetailListBuilder.buildList.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.IntegralDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailBuilder {

    public static IntegralDetail build(JSONObject json) throws JSONException {

        IntegralDetail integralDetail = new IntegralDetail();

        integralDetail.setCurrentPage(json.optInt("currentPage"));
        // The key is read as "pageSise", spelled that way; a JSON "pageSize" key would be ignored
        // and 0 stored.
        integralDetail.setPageSise(json.optInt("pageSise"));
        integralDetail.setTotalPage(json.optInt("totalPage"));
        
        integralDetail.setPointList(IntegralDetailListBuilder.buildList(json.optJSONArray("pointList")));
        
        return integralDetail;

    }
}
