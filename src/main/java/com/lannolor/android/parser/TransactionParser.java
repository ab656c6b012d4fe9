/*
 * Maps transaction-log JSON entries onto TransferOrder objects with three string fields and two
 * long amounts each. parseTransactions loops over the array and is called by
 * TransactionFilterParser for "logList".
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.TransferOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流水数据解析
 */
public class TransactionParser {
	
	public static TransferOrder parseTransaction(JSONObject json) {
		TransferOrder order = new TransferOrder();
		// Keys go into setters as written: "gmtCreate" fills orderNo, "transDesc" fills payer,
		// "transType" fills channel and "postBalance" fills fee.
		order.setOrderNo(json.optString("gmtCreate")); //交易时间
		order.setPayer(json.optString("transDesc")); //交易描述
		order.setAmount(json.optLong("transAmount")); //交易金额
		order.setChannel(json.optString("transType")); //收支类型
		order.setFee(json.optLong("postBalance")); //交易后余额
		return order;
	}

	public static List<TransferOrder> parseTransactions(JSONArray jsonArray) {
		List<TransferOrder> orders = new ArrayList<TransferOrder>();
		// A null array, as from a missing "logList", yields an empty list.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				orders.add(parseTransaction(jsonArray.optJSONObject(i)));
			}
		}
		return orders;
	}
}
