package com.lannolor.android.builder;

import com.lannolor.android.api.Recommend;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBuilderNew {
    public static Recommend build(JSONObject jsonObject) throws JSONException {
        Recommend recommend = new Recommend();
        // Each missing array key reaches ProductBuilderId.buildList as null, since optJSONArray
        // does not throw.
        recommend.setmActivityItems(ProductBuilderId.buildList(jsonObject.optJSONArray("activityItems")));
        recommend.setmHotsaleItems(ProductBuilderId.buildList(jsonObject.optJSONArray("hotsaleItems")));
        recommend.setmItems(ProductBuilderId.buildList(jsonObject.optJSONArray("items")));
        recommend.setmInvalidItems(ProductBuilderId.buildList(jsonObject.optJSONArray("invalidItems")));
        return recommend;
    }
}
