/*
 * Builds PopAd objects from JSON, and parseList maps each array element through parse in order.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.PopAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopAdParser {

  public static PopAd parse(JSONObject json) {
    PopAd item = new PopAd();
    // All four fields are kept as strings, including type, so an absent key gives an empty string
    // rather than a number.
    item.setCode(json.optString("code"));
    item.setImgUrl(json.optString("imgUrl"));
    item.setLinkUrl(json.optString("linkUrl"));
    item.setType(json.optString("type"));
    return item;
  }
  
  public static List<PopAd> parseList(JSONArray array) {
    List<PopAd> items = new ArrayList<PopAd>();
    // A null array from a missing key yields an empty list.
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }
}
