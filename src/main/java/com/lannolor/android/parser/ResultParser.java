/*
 * Wraps an API response envelope in an ApiResult, reading three string fields and keeping the full
 * JSON text as data for callers.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.ApiResult;

import org.json.JSONObject;

public class ResultParser {

	/*
	 * 结果解析
	 */
  public static ApiResult parse(JSONObject json) {
    ApiResult item = new ApiResult();
    item.setMessage(json.optString("code"));
    item.setCode(json.optString("message"));
    item.setStatus(json.optString("result"));
    item.setData(json.toString());
    return item;
  }

}
