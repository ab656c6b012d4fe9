package com.lannolor.android.parser;

import com.lannolor.android.api.Index;

import org.json.JSONObject;

/**
 * 首页数据解析
 */
public class IndexParser {

    /**
     * Each list parser turns a missing array into an empty list, so the Index lists are never
     * null.
     */
    public static Index parseIndex(JSONObject json) {
        Index index = new Index();
        index.setAdvertList(AdvertParser.parseAdverts(json.optJSONArray("adList"))); //轮播广告
        index.setProductList(ProductItemParser.parseList(json.optJSONArray("productList"))); //产品
        index.setButtonList(ButtonListParser.parseButtonLists(json.optJSONArray("buttonList"))); //快捷按钮
        // The key is "popADList" with capitals, unlike the other list keys.
        index.setPopAdList(PopAdParser.parseList(json.optJSONArray("popADList"))); //弹窗广告

        index.setMemberStep(json.optInt("memberStep")); //会员步骤
        index.setSecurityMessage(json.optString("securityMessage")); //安全提示
        index.setNotice(json.optString("notice")); //公告
        // activityImgUrl and activityUrl feed setters of other names; keep the pairs together if a
        // key changes.
        index.setActivityImg(json.optString("activityImgUrl")); //活动图片
        index.setActivityImgLinkUrl(json.optString("activityUrl")); //活动链接
        // giftAmount and productPer stay text and become "" when absent.
        index.setGiftAmount(json.optString("giftAmount")); //新手红包金额
        index.setProductPer(json.optString("productPer")); //新手产品收益率
        return index;
    }

}
