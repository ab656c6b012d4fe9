/*
 * Maps a payment-result JSON object to a PayResult, reading the purchased product and its order
 * first and then any attached gift.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.PayResult;

import org.json.JSONObject;

public class PayResultParser {

  public static com.lannolor.android.api.PayResult parse(JSONObject json) {
    PayResult payResult = new PayResult();
    payResult.setProductId(json.optLong("productId"));
    payResult.setProductName(json.optString("productName"));
    payResult.setTransferInfoId(json.optLong("transferInfoId"));
    payResult.setSubscribeTime(json.optString("subscribeTime"));
    payResult.setStartDate(json.optString("startDate"));
    payResult.setOrderAmount(json.optLong("orderAmount"));
    
    payResult.setGiftId(json.optLong("giftId"));
    payResult.setGiftName(json.optString("giftName"));
    // giftValue is the only fractional field, and optDouble returns NaN rather than 0 when the key
    // is missing, so a missing gift value shows up as NaN.
    payResult.setGiftValue(json.optDouble("giftValue"));
    payResult.setGiftType(json.optInt("giftType"));
    
    return payResult;
  }
}
