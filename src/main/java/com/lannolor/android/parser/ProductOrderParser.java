/*
 * Turns investment-order summaries into FinancialItem objects: parseProductOrders walks a JSON
 * array, and parseProductOrder copies the product id and name, order count, interest start date
 * and order amount from each element. A null array gives an empty list.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.FinancialItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资订单解析
 */
public class ProductOrderParser {
    
    public static FinancialItem parseProductOrder(JSONObject json) {
        FinancialItem productOrder = new FinancialItem();
        // Numeric fields go through optLong, so a missing or non-numeric value becomes 0 rather
        // than raising an error.
        productOrder.setProductId(json.optLong("productId")); //产品ID
        productOrder.setProductName(json.optString("productName")); //产品名称
        productOrder.setOrderCount(json.optLong("orderCount")); //订单数
        // The date is kept as the raw "gmtStartInterest" string; no parsing or time zone
        // conversion happens here.
        productOrder.setStartInterestDate(json.optString("gmtStartInterest")); //起息日期
        productOrder.setOrderAmount(json.optLong("orderAmount")); //订单金额
        return productOrder;
    }
    
    public static List<FinancialItem> parseProductOrders(JSONArray jsonArray) {
        List<FinancialItem> orders = new ArrayList<FinancialItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                orders.add(parseProductOrder(jsonArray.optJSONObject(i)));
            }
        }
        return orders;
    }

}
