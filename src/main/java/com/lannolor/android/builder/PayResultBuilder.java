/*
 * Copies one payment-result JSON object into a new PayResult. Ids and the amount are read as long,
 * names and dates as strings, giftValue as double and giftType as int.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultBuilder {

	public static PayResult build(JSONObject json) throws JSONException {
		PayResult payResult = new PayResult();

		payResult.setProductId(json.optLong("productId"));
		payResult.setProductName(json.optString("productName"));
		payResult.setTransferInfoId(json.optLong("transferInfoId"));
		payResult.setSubscribeTime(json.optString("subscribeTime"));
		payResult.setStartDate(json.optString("startDate"));
		// optLong truncates a fractional JSON number, so an orderAmount of 99.9 is stored as 99.
		payResult.setOrderAmount(json.optLong("orderAmount"));
		payResult.setGiftId(json.optLong("giftId"));
		payResult.setGiftName(json.optString("giftName"));
		// optDouble returns NaN, not 0, when giftValue is missing or non-numeric, so a check like
		// giftValue > 0 is false in that case.
		payResult.setGiftValue(json.optDouble("giftValue"));
		payResult.setGiftType(json.optInt("giftType"));

		return payResult;
	}

}
