/*
 * Reads the three paging counters from a JSON object into a PageInfo, and each counter defaults to
 * 0 when its key is absent.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.PageInfo;

import org.json.JSONObject;

public class PageInfoParser {
  
  public static PageInfo parse(JSONObject json) {
    PageInfo item = new PageInfo();
    item.setPageSize(json.optInt("pageSize"));
    item.setCurrentPage(json.optInt("currentPage"));
    item.setTotalPage(json.optInt("totalPage"));
    return item;
  }

}
