package com.lannolor.android.parser;

import com.lannolor.android.api.ProductQuery;

import org.json.JSONObject;

/**
 * 自动投资规则解析
 */
public class AutomateRuleParser {

    /**
     * Every field is text and becomes "" when its key is absent (no rule saved yet).
     */
    public static ProductQuery parseAutomateRule(JSONObject json) {
        ProductQuery rule = new ProductQuery();
        rule.setStatus(json.optString("status")); //是否开启
        // Periods, rate and amount stay as the text the server sent and are not converted here, so
        // readers must parse them and handle "".
        rule.setMinPeriod(json.optString("minPeriod")); //最短期限(天)
        rule.setMaxPeriod(json.optString("maxPeriod")); //最长期限(天)
        rule.setMinRate(json.optString("minRate")); //最低年化利率(%)
        rule.setReserveAmount(json.optString("reserveAmount")); //账户保留金额(元)
        return rule;
    }

}
