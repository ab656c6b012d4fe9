package com.lannolor.android.parser;

import com.lannolor.android.api.FinancialDetail;
import com.lannolor.android.api.MemberGift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理财详情解析
 */
public class FinancialDetailParser {

    /**
     * The detail, confirm and position screens read the same values under different getters
     * (title / productName, yearInterest / yearRate, addInterest / addRate, deadline / loanPeriod,
     * percent / progress, tier / progressStep, purchaseType / payStatus, securityUrl /
     * loanSecurityUrl ...); each pair is filled from one key. Amounts are longs in fen.
     */
    public static FinancialDetail parse(JSONObject json) {
        FinancialDetail detail = new FinancialDetail();
        detail.setId(json.optLong("productId")); //产品ID

        // Each value is read once and handed to both setters, so paired getters always agree; a
        // changed key must still feed both.
        String productName = json.optString("productName"); //产品名称
        detail.setTitle(productName);
        detail.setProductName(productName);

        String yearInterest = json.optString("yearInterest"); //年化收益率
        detail.setYearInterest(yearInterest);
        detail.setYearRate(yearInterest);

        String addInterest = json.optString("addInterest"); //加息
        detail.setAddInterest(addInterest);
        detail.setAddRate(addInterest);

        // A missing loanPeriod gives 0 for both deadline and loanPeriod.
        int loanPeriod = json.optInt("loanPeriod"); //期限(天)
        detail.setDeadline(loanPeriod);
        detail.setLoanPeriod(loanPeriod);

        // hasPercent is read as an int, so a missing key reads as no progress (0).
        int percent = json.optInt("hasPercent"); //募集进度
        detail.setPercent(percent);
        detail.setProgress(percent);

        // A missing tier gives 0, which is none of the three stages.
        int tier = json.optInt("tier"); //进度阶段 1 募集 2 计息 3 回款
        detail.setTier(tier);
        detail.setProgressStep(tier);

        // optInt gives 0 for a missing key, and 0 means buyable, so an absent purchaseType reads
        // as buyable.
        int purchaseType = json.optInt("purchaseType"); //0 可购买
        detail.setPurchaseType(purchaseType);
        detail.setPayStatus(purchaseType);

        // Each of the four links fills two getters; a missing key leaves both as "".
        String securityUrl = json.optString("securityUrl"); //安全保障
        detail.setSecurityUrl(securityUrl);
        detail.setLoanSecurityUrl(securityUrl);
        String introductionUrl = json.optString("introductionUrl"); //项目介绍
        detail.setIntroductionUrl(introductionUrl);
        detail.setLoanIntroductionUrl(introductionUrl);
        String auditUrl = json.optString("auditUrl"); //审核信息
        detail.setAuditUrl(auditUrl);
        detail.setLoanAuditUrl(auditUrl);
        String subscribeUrl = json.optString("subscribeUrl"); //认购记录
        detail.setSubscribeUrl(subscribeUrl);
        detail.setLoanSubscribeUrl(subscribeUrl);

        // All amounts stay in fen, so a leastAmount of 10000 is 100.00 yuan. A missing key gives
        // 0.
        detail.setLeastAmount(json.optLong("leastAmount")); //起投金额
        detail.setMaxAmount(json.optLong("maxAmount")); //最多可投金额
        detail.setProductAmount(json.optLong("productAmount")); //计划总金额
        detail.setHasFundsAmount(json.optLong("hasFundsAmount")); //已募集金额
        detail.setBalance(json.optLong("balance")); //可用余额

        detail.setStartDate(json.optString("startDate")); //开售日
        detail.setEndDate(json.optString("endDate")); //到期日
        detail.setFoundDate(json.optString("foundDate")); //成立日
        detail.setPayType(json.optString("payType")); //回款方式
        // status and showAgreement stay text, so compare them as strings, e.g. "2".
        detail.setStatus(json.optString("status")); //产品状态 2 抢购中
        detail.setShowAgreement(json.optString("showAgreement")); //是否需签协议

        // A missing memberGifts array gives an empty list.
        detail.setMemberGifts(parseMemberGifts(json.optJSONArray("memberGifts"))); //可用礼券
        return detail;
    }

    /**
     * giftValue and giftLimit are in fen, except a type 3 (rate) coupon whose value is a
     * percentage.
     */
    public static MemberGift parseMemberGift(JSONObject json) {
        MemberGift gift = new MemberGift();
        gift.setMemberGiftId(json.optLong("memberGiftId")); //会员礼券ID
        gift.setGiftType(json.optInt("giftType")); //2 红包 3 加息券
        // A missing giftValue gives NaN. Its unit is fen, or a percentage for type 3.
        gift.setGiftValue(json.optDouble("giftValue")); //面值
        gift.setGiftLimit(json.optLong("giftLimit")); //起用金额
        gift.setGiftName(json.optString("giftName")); //名称
        gift.setGiftTitle(json.optString("giftTitle")); //标题
        gift.setGiftUsePointList(GiftUsePointParser.parseGiftUsePoints(json.optJSONArray("giftUsePointList"))); //使用条件
        return gift;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<MemberGift> parseMemberGifts(JSONArray array) {
        List<MemberGift> gifts = new ArrayList<MemberGift>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Gifts keep the array order.
                gifts.add(parseMemberGift(array.optJSONObject(i)));
            }
        }
        return gifts;
    }

}
