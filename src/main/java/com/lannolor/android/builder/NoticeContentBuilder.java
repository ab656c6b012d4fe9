/*
 * Converts notice JSON into NoticeContent objects. buildList applies build to each element in
 * order and returns an empty list for a null array. IndexBuilder and NoticeListBuilder both call
 * buildList.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.NoticeContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeContentBuilder { 
	
    public static NoticeContent build(JSONObject json) throws JSONException{
        NoticeContent noticeContent = new NoticeContent();
        // The JSON key is "id", but it is stored as noticeId; optLong gives 0 when it is missing.
        noticeContent.setNoticeId(json.optLong("id"));
        noticeContent.setTitle(json.optString("title"));
        noticeContent.setUrl(json.optString("url"));
        // type is read as an int and is 0 when missing or non-numeric.
        noticeContent.setType(json.optInt("type"));
        noticeContent.setNoticeDate(json.optString("noticeDate"));
        return noticeContent;
    }
    public static List<NoticeContent> buildList(JSONArray jsonArray) throws JSONException{
        List<NoticeContent> noticeContents = new ArrayList<NoticeContent>();
        if(jsonArray != null){
            for(int i=0; i<jsonArray.length(); i++){
                noticeContents.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return noticeContents;
    }
    
}
