package com.lannolor.android.builder;

import com.lannolor.android.api.Index;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexBuilder {

	public static Index build(JSONObject json) throws JSONException {
		Index index = new Index();

		// Each list builder turns a missing array into an empty list, so the Index lists are never
		// null.
		index.setAdvertList(AdvertBuilder.buildList(json
				.optJSONArray("adList")));
		index.setProductList(ProductBuilder.buildList(json
				.optJSONArray("productList")));
		index.setButtonList(ButtonListBuilder.buildList(json
				.optJSONArray("buttonList")));
		index.setPopAdList(PopAdListBuilder.buildList(json
				.optJSONArray("popADList")));
		index.setNoticeList(NoticeContentBuilder.buildList(json
				.optJSONArray("noticeList")));

		index.setMemberStep(json.optInt("memberStep"));
		index.setSecurityMessage(json.optString("securityMessage"));
		index.setNotice(json.optString("notice"));

		// The JSON keys activityImgUrl and activityUrl differ from the setter names; rename both
		// sides together.
		index.setActivityImg(json.optString("activityImgUrl"));
		index.setActivityImgLinkUrl(json.optString("activityUrl"));
		index.setGiftAmount(json.optString("giftAmount"));
		index.setProductPer(json.optString("productPer"));
		return index;
	}

}
