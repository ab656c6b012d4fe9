/*
 * Converts tag JSON into Tag objects, and parseList maps each array element through parse while
 * keeping the array's order.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagParser {

  public static Tag parse(JSONObject json) {
    Tag item = new Tag();
    item.setTagName(json.optString("tagName"));
    item.setTagColor(json.optString("tagColor"));
    item.setTagDescription(json.optString("tagDescription"));
    item.setTagImg(json.optString("tagImg"));
    // tagType is the only int field and is 0 when absent, while colour, image and description stay
    // raw strings.
    item.setTagType(json.optInt("tagType"));
    
    return item;
  }
  
  public static List<Tag> parseList(JSONArray array) {
    List<Tag> items = new ArrayList<Tag>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
