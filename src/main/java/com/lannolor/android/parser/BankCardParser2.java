/*
 * Maps one bound-card JSON object onto a BankCard: identity and display strings first, then the
 * three spending limits and the protocol and user-type fields.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.BankCard;

import org.json.JSONObject;

/**
 * 用户银行卡数据解析
 */
public class BankCardParser2 {

	public static BankCard parseBankCard(JSONObject json) {
		BankCard card = new BankCard();
		card.setMemberBankId(json.optLong("memberBankId")); //绑卡的ID
		card.setBankName(json.optString("bankName")); //银行名称
		card.setBankCardNum(json.optString("bankCardNum")); //卡号
		card.setLogoPath(json.optString("logoPath")); //银行icon
		
		// optLong returns 0 for an absent or non-numeric limit, so a limit of 0 cannot be told
		// apart from a missing one here.
		card.setOnceLimit(json.optLong("onceLimit")); //单笔限额
		card.setMonthLimit(json.optLong("monthLimit")); //单月限额
		card.setDayLimit(json.optLong("dayLimit")); //单日限额
		card.setProtocolNo(json.optString("protocolno")); //协议号
		card.setUserType(json.optString("userType")); //用户类型 old/new
		
		return card;
	}
	
}
