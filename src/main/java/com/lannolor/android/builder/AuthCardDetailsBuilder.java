/*
 * Turns bank-card JSON into AuthCardDetails objects. build copies nine keys with optString.
 * buildList applies build to each array element and collects the results. A null array gives an
 * empty list, so callers can loop over the result without a null check.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.AuthCardDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthCardDetailsBuilder {

	/**
	 * Every value, including the payment limits maxPayOnce and maxPayDay, is stored as text;
	 * optString turns a JSON number such as 5000 into "5000".
	 */
	public static AuthCardDetails build(JSONObject json) throws JSONException {
		AuthCardDetails authCardDetail = new AuthCardDetails();
		authCardDetail.setId(json.optString("id"));
		authCardDetail.setBankCode(json.optString("bankCode"));
		authCardDetail.setBankInnerCode(json.optString("bankInnerCode"));
		authCardDetail.setBankName(json.optString("bankName"));
		authCardDetail.setMaxPayOnce(json.optString("maxPayOnce"));
		authCardDetail.setMaxPayDay(json.optString("maxPayDay"));
		authCardDetail.setBankUrls(json.optString("bankUrls"));
		authCardDetail.setResultCode(json.optString("resultCode"));
		authCardDetail.setProcessTime(json.optString("processTime"));
		return authCardDetail;
	}

	/**
	 * Output order matches array order: list element i comes from JSON element i.
	 */
	public static List<AuthCardDetails> buildList(JSONArray jsonArray)
			throws JSONException {
		List<AuthCardDetails> bankList = new ArrayList<AuthCardDetails>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				bankList.add(build(jsonArray.optJSONObject(i)));
			}
		}
		return bankList;
	}

	
}
