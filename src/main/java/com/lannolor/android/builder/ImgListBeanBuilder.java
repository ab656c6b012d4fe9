/*
 * Converts image JSON into ImgListBean objects. build reads two ints with optInt and five strings
 * with optString. buildList applies build to each array element in index order and returns an
 * empty list for a null array.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.ImgListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgListBeanBuilder {

	public static ImgListBean build(JSONObject json) throws JSONException {
		ImgListBean imgListBean = new ImgListBean();
		// optInt gives 0 for a missing or non-numeric value and turns a numeric string such as
		// "12" into 12, so 0 can also mean "absent".
		imgListBean.setImgId(json.optInt("imgId"));
		imgListBean.setShoppingGoodsId(json.optInt("shoppingGoodsId"));
		imgListBean.setFilePath(json.optString("filePath"));
		imgListBean.setPledgeType(json.optString("pledgeType"));
		imgListBean.setShowSeq(json.optString("showSeq"));
        imgListBean.setPledgeDesc(json.optString("pledgeDesc"));
        imgListBean.setStatus(json.optString("status"));
		return imgListBean;

	}

	/**
	 * Called once per array; the result is a new list even when jsonArray is null.
	 */
	public static List<ImgListBean> buildList(JSONArray jsonArray) throws JSONException {
		List<ImgListBean> productList = new ArrayList<ImgListBean>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				productList.add(build(jsonArray.optJSONObject(i)));
			}
		}
		return productList;
	}

	
}
