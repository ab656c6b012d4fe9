/*
 * Builds one PageResponse from an asset-overview JSON object: four totals are read as longs, and
 * the confirmOrders and positionList arrays are handed to ProductOrderParser and PositionParser.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.PageResponse;

import org.json.JSONObject;

public class AssetOverviewParser {

  public static PageResponse parse(JSONObject json) {
    PageResponse response = new PageResponse();
    response.setTotalAsset(json.optLong("totalAsset"));
    response.setTodayIncome(json.optLong("todayIncome"));
    response.setTotalOrderAmount(json.optLong("totalOrderAmount"));
    response.setTotalIncome(json.optLong("totalIncome"));
    response.setConfirmOrders(ProductOrderParser.parseProductOrders(json.optJSONArray("confirmOrders")));
    response.setPositionList(PositionParser.parseList(json.optJSONArray("positionList")));
    // PageInfoParser gets the whole object, so pageSize, currentPage and totalPage must sit at the
    // top level beside the totals.
    response.setPageInfo(PageInfoParser.parse(json));
    return response;
  }
}
