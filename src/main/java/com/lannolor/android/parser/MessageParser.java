/*
 * Converts message JSON into NoticeItem objects, and parseList applies parse to each array element
 * in the array's order.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.NoticeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

	/*
	 * 消息解析
	 */
  public static NoticeItem parse(JSONObject json) {
    NoticeItem item = new NoticeItem();
    // msgId and msgType are read as ints and become 0 when absent, while msgDate is kept as the
    // raw string from the response.
    item.setMsgId(json.optInt("msgId"));
    item.setMsgType(json.optInt("msgType"));
    item.setMsgDate(json.optString("msgDate"));
    item.setMsgContent(json.optString("msgContent"));
    item.setMsgTypeDesc(json.optString("msgTypeDesc"));
    return item;
  }
  
  // 消息列表
  public static List<NoticeItem> parseList(JSONArray array) {
    List<NoticeItem> items = new ArrayList<NoticeItem>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(parse(array.optJSONObject(i)));
      }
    }
    return items;
  }

}
