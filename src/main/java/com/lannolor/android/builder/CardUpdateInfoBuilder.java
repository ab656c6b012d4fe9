/*
 * Builds a CardUpdateInfo from one JSON object by copying seven keys with optString; any absent
 * key becomes an empty string.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.CardUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUpdateInfoBuilder {

	public static CardUpdateInfo build(JSONObject json) throws JSONException {
		CardUpdateInfo cardUpdateInfo = new CardUpdateInfo();
		cardUpdateInfo.setUrl(json.optString("url"));
		cardUpdateInfo.setVersion(json.optString("version"));
		cardUpdateInfo.setService(json.optString("service"));
		cardUpdateInfo.setPartner(json.optString("partner"));
		// sign and signType are copied as-is; this builder makes no check on them.
		cardUpdateInfo.setSign(json.optString("sign"));
		cardUpdateInfo.setSignType(json.optString("signType"));
		cardUpdateInfo.setReqData(json.optString("reqData"));
		return cardUpdateInfo;
	}
}
