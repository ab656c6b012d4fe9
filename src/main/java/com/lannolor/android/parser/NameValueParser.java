/*
 * Converts name/value JSON pairs into KeyValue objects, using name as the key and value as the
 * value. parseNameValues maps a whole array element by element.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名称-值数据解析
 */
public class NameValueParser {
	
	public static KeyValue parseNameValue(JSONObject json) {
		KeyValue pair = new KeyValue();
		pair.setKey(json.optString("name")); //名称
		pair.setValue(json.optString("value")); //值
		return pair;
	}
	
	public static List<KeyValue> parseNameValues(JSONArray jsonArray) {
		List<KeyValue> pairs = new ArrayList<KeyValue>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Elements are not deduplicated, so repeated names produce repeated KeyValue
				// entries in array order.
				pairs.add(parseNameValue(jsonArray.optJSONObject(i)));
			}
		}
		return pairs;
	}

}
