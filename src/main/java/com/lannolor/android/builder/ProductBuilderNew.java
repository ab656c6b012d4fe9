/*
 * Turns a paged product JSON object into a ProductNew. It copies the three paging counters and
 * parses the "items" array through ProductItemParser.
 */
package com.lannolor.android.builder;

import com.lannolor.android.parser.ProductItemParser;
import com.lannolor.android.api.ProductNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBuilderNew {
    public static ProductNew build(JSONObject jsonObject) throws JSONException {
        ProductNew products = new ProductNew();
        // optInt yields 0 for a missing or non-numeric key, so absent paging fields read as 0
        // instead of throwing.
        products.setPageSise(jsonObject.optInt("pageSise"));
        products.setCurrentPage(jsonObject.optInt("currentPage"));
        products.setTotalPage(jsonObject.optInt("totalPage"));
        // A missing "items" array gives an empty list.
        products.setmProductList(ProductItemParser.parseList(jsonObject.optJSONArray("items")));
        return products;
    }
}
