/*
 * Maps one JSON object onto a new About by copying eight string keys with optString, so a missing
 * key becomes an empty string instead of an error.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.About;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutBuilder {

	/**
	 * The opt calls used here never throw, so the declared JSONException is never raised by this
	 * body, though callers must still handle it.
	 */
	public static About build(JSONObject json) throws JSONException {
		About about = new About();
		about.setCompanyUrl(json.optString("companyUrl"));
		about.setServiceTel(json.optString("serviceTel"));
		about.setServiceTime(json.optString("serviceTime"));
		about.setServiceQQ(json.optString("serviceQQ"));
		about.setIntroduction(json.optString("introduction"));
		about.setWeibo(json.optString("weibo"));
		about.setWechat(json.optString("wechat"));
		about.setServiceEmail(json.optString("serviceEmail"));
		return about;
	}
}
