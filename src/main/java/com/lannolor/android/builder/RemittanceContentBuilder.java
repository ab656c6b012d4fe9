/*
 * Maps remittance content JSON into RemittanceContent objects. build copies six string fields from
 * one object, and buildList applies build to every element of an array. RemittanceHomeBuilder and
 * RemittanceListMoreBuilder use buildList for their lists.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.RemittanceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemittanceContentBuilder {
    /**
     * optString returns an empty string for an absent key, so every field is set and none is null
     * because of a missing key.
     */
    public static RemittanceContent build(JSONObject jsonObject) throws JSONException {
        RemittanceContent remittanceContent = new RemittanceContent();
        remittanceContent.setId(jsonObject.optString("id"));
        remittanceContent.setTitle(jsonObject.optString("title"));
        remittanceContent.setGmtCreate(jsonObject.optString("gmtCreate"));
        remittanceContent.setContentUrl(jsonObject.optString("contentUrl"));
        remittanceContent.setJumpType(jsonObject.optString("jumpType"));
        remittanceContent.setImgPath(jsonObject.optString("imgPath"));
        return remittanceContent;
    }

    /**
     * Returns a new list in array order, with one entry per index; a null array gives an empty
     * list.
     */
    public static List<RemittanceContent> buildList(JSONArray jsonArray) throws JSONException {
        List<RemittanceContent> remittanceContentArrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                remittanceContentArrayList.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return remittanceContentArrayList;
    }

}
