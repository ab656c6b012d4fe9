/*
 * Bundles everything the home page shows in one object: the lists of adverts, products, buttons,
 * pop-up ads and notices, plus single values such as the member step, security message, notice
 * text, activity image and its link, giftAmount and productPer. A parser fills it through the
 * setters and screens read it back through the getters. Because it is passed as a Serializable
 * extra, the elements of every list must be Serializable too, or writing the extra fails.
 */
package com.lannolor.android.api;

import java.io.Serializable;
import java.util.List;

/**
 * Home page data (adverts, products, buttons, pop-up ads, notices). Serializable because Splash and
 * the web view hand it to MainActivity and the home tab as the "index" extra.
 */
public class Index implements Serializable {

    /**
     * Lists stay null until their setter runs, and each getter hands back the stored list itself,
     * so callers should check for null, and changes to a returned list show in this Index.
     */
    private List<Advert> advertList;
    private List<Product> productList;
    private List<ButtonList> buttonList;
    private List<PopAd> popAdList;
    private List<NoticeContent> noticeList;
    /**
     * Stays 0 when setMemberStep is never called.
     */
    private int memberStep;
    private String securityMessage;
    private String notice;
    private String activityImg;
    private String activityImgLinkUrl;
    /**
     * giftAmount and productPer are kept as strings and are not parsed into numbers here.
     */
    private String giftAmount;
    private String productPer;

    public List<Advert> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(List<Advert> advertList) {
        this.advertList = advertList;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public List<ButtonList> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<ButtonList> buttonList) {
        this.buttonList = buttonList;
    }

    public List<PopAd> getPopAdList() {
        return popAdList;
    }

    public void setPopAdList(List<PopAd> popAdList) {
        this.popAdList = popAdList;
    }

    public void setNoticeList(List<NoticeContent> noticeList) {
        this.noticeList = noticeList;
    }

    public int getMemberStep() {
        return memberStep;
    }

    public void setMemberStep(int memberStep) {
        this.memberStep = memberStep;
    }

    public String getSecurityMessage() {
        return securityMessage;
    }

    public void setSecurityMessage(String securityMessage) {
        this.securityMessage = securityMessage;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getActivityImgLinkUrl() {
        return activityImgLinkUrl;
    }

    public void setActivityImgLinkUrl(String activityImgLinkUrl) {
        this.activityImgLinkUrl = activityImgLinkUrl;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getProductPer() {
        return productPer;
    }

    public void setProductPer(String productPer) {
        this.productPer = productPer;
    }
}
