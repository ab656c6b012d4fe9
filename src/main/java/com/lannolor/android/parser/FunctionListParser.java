package com.lannolor.android.parser;

import com.lannolor.android.api.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 注册后可用功能列表解析
 */
public class FunctionListParser {

    /**
     * One Function per array element; the entries carry nothing the app reads. A null array gives
     * an empty list.
     */
    public static List<Function> parseFunctions(JSONArray jsonArray) {
        List<Function> functions = new ArrayList<Function>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only the count is used and the element content is ignored, so the list size
                // always equals the array length.
                functions.add(new Function());
            }
        }
        return functions;
    }

}
