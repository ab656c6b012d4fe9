/*
 * Reads one page of products: the three paging counters, plus the items array, which
 * ProductItemParser turns into the product list.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.ProductNew;

import org.json.JSONObject;

public class ProductNewParser {
  public static ProductNew parse(JSONObject json) {
  	ProductNew pn = new ProductNew();
  	pn.setPageSise(json.optInt("pageSise"));
  	pn.setCurrentPage(json.optInt("currentPage"));
  	pn.setTotalPage(json.optInt("totalPage"));
  	pn.setmProductList(ProductItemParser.parseList(json.optJSONArray("items")));
    return pn;
  }
}
