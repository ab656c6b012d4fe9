/*
 * Parses repayment records into Repayment objects. parseRepayments applies parseRepayment to each
 * array element in order, and a null array returns an empty list.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Repayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款流水数据解析
 */
public class RepaymentParser {
	
	public static Repayment parseRepayment(JSONObject json) {
		Repayment repayment = new Repayment();
        repayment.setBankName(json.optString("bankName")); //银行名称
        repayment.setStatusDesc(json.optString("statusDesc")); //状态描述
        // optLong reads payAmount as a long, so a missing amount becomes 0.
        repayment.setPayAmount(json.optLong("payAmount")); //金额
        // gmtCharge is stored as the raw string, with no date parsing.
        repayment.setChargeTime(json.optString("gmtCharge")); //时间
		return repayment;
	}

	public static List<Repayment> parseRepayments(JSONArray jsonArray) {
		List<Repayment> orders = new ArrayList<Repayment>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				orders.add(parseRepayment(jsonArray.optJSONObject(i)));
			}
		}
		return orders;
	}
	
}
