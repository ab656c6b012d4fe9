/*
 * Copies a user-profile JSON object into the generic fields of an AccountRecord, so callers find
 * headImg under name, memberId under balance, mobile under remark and needUpdate under enabled.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.AccountRecord;

import org.json.JSONObject;

public class UserInfoParser {

  public static AccountRecord parse(JSONObject json) {
    AccountRecord item = new AccountRecord();
    item.setName(json.optString("headImg"));
    item.setType(json.optString("nick"));
    item.setBalance(json.optLong("memberId"));
    item.setBankName(json.optString("name"));
    item.setLevel(json.optInt("authStatus"));
    item.setCount(json.optInt("memberStep"));
    item.setRemark(json.optString("mobile"));
    item.setNumber(json.optString("account"));
    item.setEnabled(json.optBoolean("needUpdate"));
    return item;
  }

}
