/*
 * Converts JSON button entries into ButtonList objects: parseButtonLists iterates the array in
 * order and calls parseButtonList for each element, which copies five string fields. The returned
 * list keeps the array's order and is empty for a null or empty array.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.ButtonList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按钮数据解析
 */
public class ButtonListParser {

    public static ButtonList parseButtonList(JSONObject json) {
        ButtonList buttonList = new ButtonList();
        buttonList.setPic(json.optString("pic")); //图片
        buttonList.setTitle(json.optString("title")); //标题
        buttonList.setLinkUrl(json.optString("linkUrl")); //链接url
        buttonList.setType(json.optString("type")); //类型
        buttonList.setFlag(json.optString("flag")); //标志
        return buttonList;
    }

    public static List<ButtonList> parseButtonLists(JSONArray jsonArray) {
        List<ButtonList> buttonLists = new ArrayList<ButtonList>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and
                // parseButtonList then throws NullPointerException on its first optString call.
                buttonLists.add(parseButtonList(jsonArray.optJSONObject(i)));
            }
        }
        return buttonLists;
    }

}
