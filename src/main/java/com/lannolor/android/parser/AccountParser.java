package com.lannolor.android.parser;

import com.lannolor.android.api.AssetSummary;

import org.json.JSONObject;

/**
 * 我的账户数据解析
 */
public class AccountParser {

    /**
     * AssetSummary holds the account under general names: expense is the total asset, debt the
     * income of today, total the accumulated income, reward the usable balance, balance the
     * position asset, level the member step and avatar the member id. Amounts are longs in fen
     * and default to 0.
     */
    public static AssetSummary parseAccount(JSONObject json) {
        AssetSummary summary = new AssetSummary();
        summary.setName(json.optString("account")); //账户
        // The setter names do not match the JSON keys; the screens read AssetSummary through the
        // mapping in the javadoc above, so keep each key paired with the same setter.
        summary.setExpense(json.optLong("totalAsset")); //总资产
        summary.setDebt(json.optLong("todayIncome")); //今日收益
        summary.setTotal(json.optLong("totalIncome")); //累计收益
        summary.setReward(json.optLong("canUseBalance")); //可用余额
        summary.setBalance(json.optLong("positionAsset")); //持仓资产
        // A missing memberStep gives 0.
        summary.setLevel(json.optInt("memberStep")); //会员步骤
        summary.setAvatar(json.optString("memberId")); //会员ID
        return summary;
    }

}
