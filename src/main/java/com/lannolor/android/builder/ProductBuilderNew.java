package com.lannolor.android.builder;

import com.lannolor.android.api.ProductNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBuilderNew {
    public static ProductNew build(JSONObject jsonObject) throws JSONException {
        ProductNew products = new ProductNew();
        // The key is spelled "pageSise" and must match the server field exactly; optInt yields 0
        // when the key is absent.
        products.setPageSise(jsonObject.optInt("pageSise"));
        products.setCurrentPage(jsonObject.optInt("currentPage"));
        products.setTotalPage(jsonObject.optInt("totalPage"));
        // A missing "items" array is passed on as null to ProductBuilderId.buildList.
        products.setmProductList(ProductBuilderId.buildList(jsonObject.optJSONArray("items")));
        return products;
    }
}
