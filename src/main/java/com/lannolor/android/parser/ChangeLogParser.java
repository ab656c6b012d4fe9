package com.lannolor.android.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 版本更新说明解析
 */
public class ChangeLogParser {

    /**
     * Each element is one line of the change log. A null array gives an empty list.
     */
    public static List<String> parseList(JSONArray array) {
        List<String> items = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Lines keep the array order, so the log reads as the server sent it.
                items.add(array.optString(i));
            }
        }
        return items;
    }

}
