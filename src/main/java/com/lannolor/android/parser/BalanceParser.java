/*
 * Copies seven balance and position amounts from one JSON object into an AssetInfo, each read with
 * optLong.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.AssetInfo;

import org.json.JSONObject;

public class BalanceParser {

  public static AssetInfo parse(JSONObject json) {
    AssetInfo item = new AssetInfo();
    // A key that is absent or not numeric leaves its field at 0, so a missing amount looks the
    // same as a real zero.
    item.setCurrentBalance(json.optLong("currentBalance"));
    item.setCurrentPosition(json.optLong("currentPosition"));
    item.setNetAssets(json.optLong("netAssets"));
    item.setCanUseBalance(json.optLong("canUseBalance"));
    item.setPositionFrezen(json.optLong("positionFrezen"));
    item.setOtherFrezen(json.optLong("otherFrezen"));
    item.setTotalPosition(json.optLong("totalPosition"));
    return item;
  }
}
