/*
 * Turns one page of the product list reply into a FinancialListResponse. The page info and the
 * products are read separately from the same object, and each product element is mapped key by key
 * onto a Financial, with its tags handed to TagParser.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Financial;
import com.lannolor.android.api.FinancialListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理财产品分页列表解析
 */
public class FinancialListParser {

    /**
     * The paging fields sit at the top level; the products are the "items" array, the same items
     * ProductNewParser reads.
     */
    public static FinancialListResponse parse(JSONObject json) {
        FinancialListResponse response = new FinancialListResponse();
        // PageInfoParser is given the whole reply object, not a nested one.
        response.setPageInfo(PageInfoParser.parse(json));
        response.setFinancials(parseFinancials(json.optJSONArray("items")));
        return response;
    }

    public static Financial parseFinancial(JSONObject json) {
        Financial financial = new Financial();
        // Absent keys give 0 for numbers and "" for text, so an item with missing keys still
        // yields a Financial.
        financial.setId(json.optLong("productId")); //产品ID
        financial.setName(json.optString("name")); //产品名称
        financial.setActualInterestRate(json.optString("actualInterestRate")); //年化收益率
        financial.setSubsidyInterestRate(json.optString("subsidyInterestRate")); //加息
        financial.setLoanPeriodDesc(json.optString("loanPeriodDesc")); //期限描述
        financial.setHasFundsAmount(json.optLong("hasFundsAmount")); //已募集金额(分)
        financial.setHasPercent(json.optInt("hasPercent")); //募集进度
        financial.setShowStatus(json.optString("showStatus")); //状态
        financial.setTagList(TagParser.parseList(json.optJSONArray("tagList"))); //标签
        return financial;
    }

    public static List<Financial> parseFinancials(JSONArray array) {
        List<Financial> items = new ArrayList<Financial>();
        // A missing "items" array gives an empty list; otherwise products keep the array order.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(parseFinancial(array.optJSONObject(i)));
            }
        }
        return items;
    }

}
