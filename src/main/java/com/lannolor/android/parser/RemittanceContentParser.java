/*
 * Maps content-item JSON (title, gmtCreate, contentUrl, jumpType and imgPath) to
 * RemittanceContent. Both remittance home parsers use parseList for their banner, note and
 * activity arrays.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.RemittanceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemittanceContentParser {

  public static RemittanceContent parse(JSONObject json) {
  	RemittanceContent rc = new RemittanceContent();
  	// id is read with optString, so a numeric id in the JSON arrives as its text form, for example
  	// 42 becomes "42".
  	rc.setId(json.optString("id"));
  	rc.setTitle(json.optString("title"));
  	rc.setGmtCreate(json.optString("gmtCreate"));
  	rc.setContentUrl(json.optString("contentUrl"));
  	rc.setJumpType(json.optString("jumpType"));
  	rc.setImgPath(json.optString("imgPath"));
    return rc;
  }
  
  // 资讯列表
  public static List<RemittanceContent> parseList(JSONArray array) {
  	List<RemittanceContent> items = new ArrayList<RemittanceContent>();
    if (array != null) {
      // Elements are added in array order, so the list keeps the order the response gave.
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
