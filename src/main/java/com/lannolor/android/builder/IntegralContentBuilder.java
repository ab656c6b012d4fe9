/*
 * Builds an Integral from sign-in JSON. Scalar keys are copied with optString. The singIn array
 * goes through buildList, which copies each element as a string.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.Integral;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralContentBuilder {

	public static Integral build(JSONObject json) throws JSONException {
		Integral index = new Integral();
		index.setSingIn(buildList(json.optJSONArray("singIn")));
		index.setRuleDescription(json.optString("ruleDescription"));
		index.setTodayPoint(json.optString("todayPoint"));
		index.setSignInDays(json.optString("signInDays"));
		index.setSevenReward(json.optString("sevenReward"));
		index.setFifteenReward(json.optString("fifteenReward"));
		index.setTwentyEightReward(json.optString("twentyEightReward"));
		return index;
	}

	/**
	 * getString, unlike the opt calls, throws JSONException for an element it cannot return. The
	 * exception passes out through build, so no partial Integral is returned.
	 */
	public static List<String> buildList(JSONArray json) throws JSONException {
		List<String> index = new ArrayList<String>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				index.add(json.getString(i));
			}
		}
		return index;
	}
}
