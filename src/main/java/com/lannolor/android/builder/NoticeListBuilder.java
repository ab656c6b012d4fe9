/*
 * Reads a paged notice list from a response whose content sits under a "data" object. It copies
 * the paging counts and passes the items array to NoticeContentBuilder.
 */
package com.lannolor.android.builder;

import com.lannolor.android.api.NoticeList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListBuilder {

    public static NoticeList build(JSONObject jsonobject) throws JSONException {
        // The parameter is replaced by its "data" child before any read. So
        // {"data":{"currentPage":2}} gives currentPage 2, and paging keys at the top level are
        // ignored.
        jsonobject = jsonobject.optJSONObject("data");
        NoticeList noticeList = new NoticeList();
        noticeList.setCurrentPage(jsonobject.optInt("currentPage"));
        noticeList.setPageSize(jsonobject.optInt("pageSize"));
        noticeList.setTotalItems(jsonobject.optInt("totalItems"));
        noticeList.setTotalPages(jsonobject.optInt("totalPages"));
        noticeList.setNoticeContents(NoticeContentBuilder.buildList(jsonobject.optJSONArray("items")));
        noticeList.setItemCount(jsonobject.optInt("itemCount"));
        return noticeList;
    }
}
