/*
 * Reads code/name pairs into LabelValue objects, putting code in the label and name in the
 * description. parseCodeNames applies this to every element of an array, and
 * TransactionFilterParser reuses it for its filter option lists.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.LabelValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编码-名称数据解析
 */
public class CodeNameParser {
    
    public static LabelValue parseCodeName(JSONObject json) {
        LabelValue pair = new LabelValue();
        pair.setLabel(json.optString("code")); //编码
        pair.setDescription(json.optString("name")); //名称
        return pair;
    }
    
    public static List<LabelValue> parseCodeNames(JSONArray jsonArray) {
        List<LabelValue> pairs = new ArrayList<LabelValue>();
        // A null array, which optJSONArray gives for a missing key, yields an empty list instead
        // of null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                pairs.add(parseCodeName(jsonArray.optJSONObject(i)));
            }
        }
        return pairs;
    }

}
