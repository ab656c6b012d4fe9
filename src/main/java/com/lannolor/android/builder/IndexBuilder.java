/*
 * Assembles the Index object from one JSON object. The five arrays go to their own parsers or
 * builders, which turn them into lists. The remaining keys are copied directly with optInt or
 * optString.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.Index;
import com.lannolor.android.parser.AdvertParser;
import com.lannolor.android.parser.ButtonListParser;
import com.lannolor.android.parser.PopAdParser;
import com.lannolor.android.parser.ProductItemParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexBuilder {

	public static Index build(JSONObject json) throws JSONException {
		Index index = new Index();

		// optJSONArray returns null when a key is missing or isn't an array, and that null is what
		// each parser receives; NoticeContentBuilder.buildList turns it into an empty list.
		index.setAdvertList(AdvertParser.parseAdverts(json
				.optJSONArray("adList")));
		index.setProductList(ProductItemParser.parseList(json
				.optJSONArray("productList")));
		index.setButtonList(ButtonListParser.parseButtonLists(json
				.optJSONArray("buttonList")));
		// The key is popADList with capital AD; org.json lookups are case-sensitive.
		index.setPopAdList(PopAdParser.parseList(json
				.optJSONArray("popADList")));
		index.setNoticeList(NoticeContentBuilder.buildList(json
				.optJSONArray("noticeList")));

		index.setMemberStep(json.optInt("memberStep"));
		index.setSecurityMessage(json.optString("securityMessage"));
		index.setNotice(json.optString("notice"));

		// Here the JSON keys and setter names differ: activityImgUrl feeds setActivityImg and
		// activityUrl feeds setActivityImgLinkUrl. Renaming either side must keep this pairing.
		index.setActivityImg(json.optString("activityImgUrl"));
		index.setActivityImgLinkUrl(json.optString("activityUrl"));
		index.setGiftAmount(json.optString("giftAmount"));
		index.setProductPer(json.optString("productPer"));
		return index;
	}

}
