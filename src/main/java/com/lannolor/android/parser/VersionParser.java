/*
 * Maps an app-version JSON object into the generic fields of UserSettings, for example lastVersion
 * into avatar and downloadUrl into email, and passes changeLogs to ChangeLogParser for the tags
 * list.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.UserSettings;

import org.json.JSONObject;

public class VersionParser {
  public static UserSettings parse(JSONObject json) {
    UserSettings item = new UserSettings();
    item.setEnabled(json.optBoolean("needUpdate"));
    item.setAvatar(json.optString("lastVersion"));
    item.setEmail(json.optString("downloadUrl"));
    item.setTheme(json.optString("osType"));
    item.setRegion(json.optString("gmtModify"));
    // forceUpdate is kept as a string while needUpdate is read as a boolean that is false when
    // absent.
    item.setNickname(json.optString("forceUpdate"));
    item.setLanguage(json.optString("fileSize"));
    item.setTags(ChangeLogParser.parseList(json.optJSONArray("changeLogs")));
    return item;
  }
}
