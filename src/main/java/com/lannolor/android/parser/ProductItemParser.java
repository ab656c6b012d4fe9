package com.lannolor.android.parser;

import com.lannolor.android.api.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理财产品条目解析
 */
public class ProductItemParser {

    /**
     * Amounts and the countdown are longs, the progress an int; a missing key gives 0 or "".
     */
    public static Product parse(JSONObject json) {
        Product product = new Product();
        product.setProductId(json.optLong("productId")); //产品ID
        product.setName(json.optString("name")); //产品名称
        product.setActualInterestRate(json.optString("actualInterestRate")); //年化收益率
        product.setSubsidyInterestRate(json.optString("subsidyInterestRate")); //加息
        product.setLoanPeriodDesc(json.optString("loanPeriodDesc")); //期限描述
        product.setHasFundsAmount(json.optLong("hasFundsAmount")); //已募集金额(分)
        product.setHasPercent(json.optInt("hasPercent")); //募集进度
        // A missing showStatus gives "", which matches none of the four states.
        product.setShowStatus(json.optString("showStatus")); //1 未开始 2 抢购 3 已满 4 已结束
        // beginDuration is in milliseconds, so 90000 is a 1 min 30 s countdown. A missing key
        // gives 0.
        product.setBeginDuration(json.optLong("beginDuration")); //距开售毫秒数
        product.setTagList(TagParser.parseList(json.optJSONArray("tagList"))); //标签
        return product;
    }

    /**
     * A null array gives an empty list, and products keep the array order.
     */
    public static List<Product> parseList(JSONArray array) {
        List<Product> items = new ArrayList<Product>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Products keep the array order.
                items.add(parse(array.optJSONObject(i)));
            }
        }
        return items;
    }

}
