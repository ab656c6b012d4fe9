package com.lannolor.android.parser;

import com.lannolor.android.api.ProductQuery;

import org.json.JSONObject;

/**
 * 自动投资规则解析
 */
public class AutomateRuleParser {

    /**
     * ProductQuery has no fields that the app reads, so nothing is taken from the reply.
     */
    public static ProductQuery parseAutomateRule(JSONObject json) {
        return new ProductQuery();
    }

}
