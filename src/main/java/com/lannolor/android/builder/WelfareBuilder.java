/*
 * Builds a paged Welfare result. The three paging counters are read with optInt, which gives 0
 * when a key is absent, and "pointList" becomes WelfareContent items through
 * WelfareContentBuilder.buildList.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.Welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareBuilder {
    public static Welfare build(JSONObject jsonObject) throws JSONException {
        Welfare welfare = new Welfare();
        welfare.setCurrentPage(jsonObject.optInt("currentPage"));
        welfare.setPageSise(jsonObject.optInt("pageSise"));
        welfare.setTotalPage(jsonObject.optInt("totalPage"));
        welfare.setPointList(WelfareContentBuilder.buildList(jsonObject.optJSONArray("pointList")));
        return welfare;
    }
}
