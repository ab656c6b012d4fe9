/*
 * Builds a PointBean from JSON: the current point total, three paging ints, and pointList
 * converted entry by entry by PointListBeanBuilder.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.PointBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PointBuilder {

	public static PointBean build(JSONObject json) throws JSONException {

		PointBean pointBean = new PointBean();
		pointBean.setCurrentPoint(json.optLong("currentPoint"));
        pointBean.setPageSise(json.optInt("pageSise"));
        pointBean.setCurrentPage(json.optInt("currentPage"));
        pointBean.setTotalPage(json.optInt("totalPage"));
        
        // This call throws if any list element lacks businessType or gmtCreate, so the whole build
        // fails.
        pointBean.setPointList(PointListBeanBuilder.buildList(json.optJSONArray("pointList")));

		return pointBean;

	}
}
