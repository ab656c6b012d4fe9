/*
 * Assembles a RemittanceHome from four arrays, "bannerlist", "notelist", "activitylastlist" and
 * "activityoverlist". Each is parsed by RemittanceContentBuilder.buildList, so a missing key
 * yields an empty list for that setter.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.RemittanceHome;

import org.json.JSONException;
import org.json.JSONObject;

public class RemittanceHomeBuilder {
    public static RemittanceHome build(JSONObject jsonObject) throws JSONException {
        RemittanceHome remittanceHome = new RemittanceHome();
        remittanceHome.setBannerlist(RemittanceContentBuilder.buildList(jsonObject.optJSONArray("bannerlist")));
        remittanceHome.setNotelist(RemittanceContentBuilder.buildList(jsonObject.optJSONArray("notelist")));
        remittanceHome.setActivitylastlist(RemittanceContentBuilder.buildList(jsonObject.optJSONArray("activitylastlist")));
        remittanceHome.setActivityoverlist(RemittanceContentBuilder.buildList(jsonObject.optJSONArray("activityoverlist")));
        return remittanceHome;
    }
}
