/*
 * Builds one BankAccount from a JSON object by copying the id and four string fields by key, and
 * hands the "bankList" array to BankItemParser for the card list.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.BankAccount;

import org.json.JSONObject;

/**
 * 银行账户数据解析
 */
public class BankAccountParser {

	public static BankAccount parseBankAccount(JSONObject json) {
		BankAccount account = new BankAccount();
		// optLong yields 0 when "memberBankId" is absent or not numeric.
		account.setId(json.optLong("memberBankId"));
		account.setBankName(json.optString("cardNoTail")); //卡号尾号
		account.setAccountNo(json.optString("tel")); //手机号
		account.setHolder(json.optString("account")); //账户
		account.setBranch(json.optString("idCardNumber")); //身份证号
        account.setCards(BankItemParser.parseBankItems(json.optJSONArray("bankList")));
		return account;
	}
	
}
