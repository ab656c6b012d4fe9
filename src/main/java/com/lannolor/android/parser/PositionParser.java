/*
 * Converts holding JSON into HoldItem objects. AssetOverviewParser passes its positionList array
 * to parseList, which maps each element with parse.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.HoldItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionParser {

  public static HoldItem parse(JSONObject json) {
    HoldItem item = new HoldItem();
    item.setPositionId(json.optLong("positionId"));
    item.setProductId(json.optLong("productId"));
    item.setProductName(json.optString("productName"));
    // currPosition, totalIncome and expectTotalIncome are read as whole longs and default to 0,
    // while status stays a raw string next to its statusDesc text.
    item.setCurrPosition(json.optLong("currPosition"));
    item.setTotalIncome(json.optLong("totalIncome"));
    item.setStatus(json.optString("status"));
    item.setStatusDesc(json.optString("statusDesc"));
    item.setExpectTotalIncome(json.optLong("expectTotalIncome"));
    return item;
  }
  
  // 持有数据列表
  public static List<HoldItem> parseList(JSONArray array) {
    List<HoldItem> items = new ArrayList<HoldItem>();
    // A missing array gives an empty list, so callers can iterate the result without a null check.
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
