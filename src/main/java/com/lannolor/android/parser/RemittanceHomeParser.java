/*
 * Fills the bannerlist, notelist, activitylastlist and activityoverlist lists of a RemittanceHome
 * from their own arrays through RemittanceContentParser.parseList, which gives an empty list for a
 * missing key.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.RemittanceHome;

import org.json.JSONObject;

public class RemittanceHomeParser {

  public static RemittanceHome parse(JSONObject json) {
    RemittanceHome rh = new RemittanceHome();
    
  	rh.setBannerlist(RemittanceContentParser.parseList(json.optJSONArray("bannerlist")));
  	rh.setNotelist(RemittanceContentParser.parseList(json.optJSONArray("notelist")));
  	rh.setActivitylastlist(RemittanceContentParser.parseList(json.optJSONArray("activitylastlist")));
  	rh.setActivityoverlist(RemittanceContentParser.parseList(json.optJSONArray("activityoverlist")));
  	
  	return rh;
  }
}
