/*
 * Builds a RemittanceHome that holds only the "notelist" entries, parsed by
 * RemittanceContentBuilder.buildList. The other lists that RemittanceHomeBuilder fills stay unset
 * on this object.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.RemittanceHome;

import org.json.JSONException;
import org.json.JSONObject;

public class RemittanceListMoreBuilder {
    public static RemittanceHome build(JSONObject jsonObject) throws JSONException {
        RemittanceHome remittanceHome = new RemittanceHome();
        remittanceHome.setNotelist(RemittanceContentBuilder.buildList(jsonObject.optJSONArray("notelist")));
        return remittanceHome;
    }
}
