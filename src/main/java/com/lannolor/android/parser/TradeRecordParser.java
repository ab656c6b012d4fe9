/*
 * Turns trade-record JSON into ItemLine rows by reusing its generic slots: tradeTime goes into
 * sku, statusDesc into name and tradeValue into quantity.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.ItemLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRecordParser {

  public static ItemLine parse(JSONObject json) {
    ItemLine item = new ItemLine();
    item.setSku(json.optString("tradeTime"));
    item.setName(json.optString("statusDesc"));
    // optLong truncates a fractional tradeValue, so 12.9 becomes 12.
    item.setQuantity(json.optLong("tradeValue"));
    return item;
  }
  
  public static List<ItemLine> parseList(JSONArray array) {
    List<ItemLine> items = new ArrayList<ItemLine>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
