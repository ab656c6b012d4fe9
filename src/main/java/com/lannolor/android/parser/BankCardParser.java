/*
 * Turns bank-card JSON into BankCard2 objects: parse maps one object, and parseList walks an array
 * and calls parse on each element in order.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.BankCard2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardParser {

	/*
	 * 解析银行卡数据
	 */
  public static BankCard2 parse(JSONObject json) {
    BankCard2 item = new BankCard2();
    item.setId(json.optString("id"));
    item.setBankCode(json.optString("bankCode"));
    item.setBankName(json.optString("bankName"));
    item.setStatus(json.optString("status"));
    item.setStatusDesc(json.optString("statusDesc"));
    item.setCardNoTail(json.optString("cardNoTail"));
    item.setLogoPath(json.optString("logoPath"));
    // fastPayStatus is the only field read as an int and becomes 0 when absent, while every other
    // field becomes an empty string when its key is missing.
    item.setFastPayStatus(json.optInt("fastPayStatus"));
    item.setBankColor(json.optString("bankColor"));
    item.setIsDebit(json.optString("isDebit"));
    return item;
  }
  
  // 银行卡数据列表
  public static List<BankCard2> parseList(JSONArray array) {
    List<BankCard2> items = new ArrayList<BankCard2>();
    // A null array, which is what optJSONArray returns for a missing key, gives an empty list
    // instead of null.
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
