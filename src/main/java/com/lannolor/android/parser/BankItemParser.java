package com.lannolor.android.parser;

import com.lannolor.android.api.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可绑定银行数据解析
 */
public class BankItemParser {

    /**
     * The two limits are longs in fen and default to 0; the text fields default to "".
     */
    public static Bank parseBankItem(JSONObject json) {
        Bank bank = new Bank();
        bank.setBankCode(json.optString("bankCode")); //银行编码
        bank.setBankName(json.optString("bankName")); //银行名称
        bank.setLogoPath(json.optString("logoPath")); //银行icon
        // Limits stay in fen, so 500000 is 5,000.00 yuan; a missing key gives 0, the same as a
        // zero limit.
        bank.setPayLimitOnce(json.optLong("payLimitOnce")); //单笔限额
        bank.setPayLimitDay(json.optLong("payLimitDay")); //单日限额
        return bank;
    }

    /**
     * A null array gives an empty list, and banks keep the array order.
     */
    public static List<Bank> parseBankItems(JSONArray jsonArray) {
        List<Bank> banks = new ArrayList<Bank>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries map one to one, so a bank's list position equals its array index.
                banks.add(parseBankItem(jsonArray.optJSONObject(i)));
            }
        }
        return banks;
    }

}
