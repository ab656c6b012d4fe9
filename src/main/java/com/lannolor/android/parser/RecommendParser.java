/*
 * Splits a recommendation response into four product lists (activityItems, hotsaleItems, items and
 * invalidItems). ProductItemParser builds each list from its own array key.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Recommend;

import org.json.JSONObject;

public class RecommendParser {

	/*
	 * 解析推荐数据
	 */
  public static Recommend parse(JSONObject json) {
  	Recommend recommend = new Recommend();
  	// 解析活动类推荐条目
  	recommend.setmActivityItems(ProductItemParser.parseList(json.optJSONArray("activityItems")));
  	// 解析推荐条目
  	recommend.setmHotsaleItems(ProductItemParser.parseList(json.optJSONArray("hotsaleItems")));
  	recommend.setmItems(ProductItemParser.parseList(json.optJSONArray("items")));
  	recommend.setmInvalidItems(ProductItemParser.parseList(json.optJSONArray("invalidItems")));
    return recommend;
  }
}
