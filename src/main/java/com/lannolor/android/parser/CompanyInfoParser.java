/*
 * Packs company contact details from one JSON object into the generic slots of a LabelSet, so
 * callers find companyUrl under title, serviceTel under subtitle and serviceEmail under footer.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.LabelSet;

import org.json.JSONObject;

public class CompanyInfoParser {

  public static LabelSet parse(JSONObject json) {
    LabelSet item = new LabelSet();
    item.setTitle(json.optString("companyUrl"));
    item.setSubtitle(json.optString("serviceTel"));
    item.setSummary(json.optString("serviceTime"));
    item.setIcon(json.optString("serviceQQ"));
    item.setColor(json.optString("introduction"));
    item.setLink(json.optString("weibo"));
    item.setBadge(json.optString("wechat"));
    item.setFooter(json.optString("serviceEmail"));
    return item;
  }

}
