package com.lannolor.android.parser;

import com.lannolor.android.api.BuyResult;

import org.json.JSONObject;

/**
 * 确认订单结果解析
 */
public class BuyResultParser {

    /**
     * payAmount is what the balance does not cover (0 when the balance is enough). Amounts are
     * longs in fen and default to 0; giftValue gives NaN when absent, as in PayResultParser.
     */
    public static BuyResult parse(JSONObject json) {
        BuyResult result = new BuyResult();
        result.setOrderId(json.optLong("orderId")); //订单ID
        result.setOrderNo(json.optString("orderNo")); //订单号
        // 0 means the balance covers the order; any other value is the fen still to be paid.
        result.setPayAmount(json.optLong("payAmount")); //需支付金额
        result.setCreateTime(json.optString("createTime")); //下单时间
        result.setStatus(json.optString("status")); //订单状态
        result.setProductName(json.optString("productName")); //产品名称
        result.setGiftName(json.optString("giftName")); //使用的礼券
        // AmountFormatter's double formatters show the NaN of a missing giftValue as 0.00.
        result.setGiftValue(json.optDouble("giftValue")); //礼券面值
        result.setBalance(json.optLong("balance")); //可用余额
        return result;
    }

}
