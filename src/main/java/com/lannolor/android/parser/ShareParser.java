/*
 * Builds a ShareInfo from share JSON: four text fields plus a list of integer button codes read by
 * parseIntList.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser {

  public static ShareInfo parse(JSONObject json) throws JSONException {
    ShareInfo item = new ShareInfo();
    item.setLinkUrl(json.optString("linkUrl"));
    item.setTitle(json.optString("title"));
    item.setDesc(json.optString("desc"));
    item.setImgUrl(json.optString("imgUrl"));
    item.setButtons(parseIntList(json.optJSONArray("buttons")));
    return item;
  }

  public static List<Integer> parseIntList(JSONArray array) throws JSONException {
    List<Integer> items = new ArrayList<Integer>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        // getInt throws JSONException when an element cannot be read as a number, which is why
        // both methods declare it. A missing buttons array gives an empty list.
        items.add(array.getInt(i));
      }
    }
    return items;
  }

}
