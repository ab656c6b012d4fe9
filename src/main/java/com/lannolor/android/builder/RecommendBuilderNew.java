/*
 * Builds a Recommend from a JSON object by running four arrays through
 * ProductItemParser.parseList, one list per setter: "activityItems", "hotsaleItems", "items" and
 * "invalidItems". Each key is read on its own, so an absent key affects only its own list.
 */
package com.lannolor.android.builder;

import com.lannolor.android.parser.ProductItemParser;
import com.lannolor.android.api.Recommend;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBuilderNew {
    public static Recommend build(JSONObject jsonObject) throws JSONException {
        Recommend recommend = new Recommend();
        // Each missing array key gives an empty list, since optJSONArray does not throw.
        recommend.setmActivityItems(ProductItemParser.parseList(jsonObject.optJSONArray("activityItems")));
        recommend.setmHotsaleItems(ProductItemParser.parseList(jsonObject.optJSONArray("hotsaleItems")));
        recommend.setmItems(ProductItemParser.parseList(jsonObject.optJSONArray("items")));
        recommend.setmInvalidItems(ProductItemParser.parseList(jsonObject.optJSONArray("invalidItems")));
        return recommend;
    }
}
