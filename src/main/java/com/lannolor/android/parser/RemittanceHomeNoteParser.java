/*
 * Sets only the note list of a RemittanceHome, building it from the notelist array.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.RemittanceHome;

import org.json.JSONObject;

public class RemittanceHomeNoteParser {

  public static RemittanceHome parse(JSONObject json) {
    RemittanceHome rh = new RemittanceHome();
  	rh.setNotelist(RemittanceContentParser.parseList(json.optJSONArray("notelist")));
    return rh;
  }
}
