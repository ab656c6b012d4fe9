package com.lannolor.android.parser;

import com.lannolor.android.api.OrderDetail;

import org.json.JSONObject;

/**
 * 持仓详情解析
 */
public class OrderDetailParser {

    /**
     * OrderDetail holds the position under general names: title the product name, discount the
     * accumulated income, quantity the income of today, total the current position, status the
     * annual rate, createTime the end date, payMethod the return date, address and remark the two
     * agreement links, note the agreement type ("1" = the second link). Amounts are longs in fen.
     */
    public static OrderDetail parse(JSONObject json) {
        OrderDetail detail = new OrderDetail();
        detail.setTitle(json.optString("productName")); //产品名称
        // The income and position amounts go to the general setters discount, quantity and total,
        // and stay in fen.
        detail.setDiscount(json.optLong("totalIncome")); //累计收益
        detail.setQuantity(json.optLong("todayIncome")); //今日收益
        detail.setTotal(json.optLong("currPosition")); //当前持仓
        detail.setStatus(json.optString("yearInterest")); //年化收益率
        detail.setCreateTime(json.optString("endDate")); //到期日
        detail.setPayMethod(json.optString("returnDate")); //回款日
        detail.setAddress(json.optString("protocolUrl")); //协议
        detail.setRemark(json.optString("otherProtocolUrl")); //另一协议
        // protocolType stays text, and "1" selects the link stored in remark, per the mapping
        // above.
        detail.setNote(json.optString("protocolType")); //协议类型
        // A missing tradeList gives an empty list.
        detail.setItems(TradeRecordParser.parseList(json.optJSONArray("tradeList"))); //交易记录
        return detail;
    }

}
