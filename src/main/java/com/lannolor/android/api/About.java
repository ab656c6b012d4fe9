/*
 * Plain string holder for company and customer-service contact details: company URL, phone,
 * service hours, QQ, introduction, Weibo, WeChat and email. AboutBuilder creates one from a JSON
 * object and sets all eight fields, and other code reads them back through the getters. No
 * validation or formatting happens here, so each getter returns exactly the text that was set.
 */
package com.lannolor.android.api;

public class About {

    /**
     * companyUrl
     */
    private String mCompanyUrl;
    /**
     * serviceTel
     */
    private String mServiceTel;
    /**
     * serviceTime
     */
    private String mServiceTime;
    /**
     * serviceQQ
     */
    private String mServiceQQ;
    /**
     * introduction
     */
    private String mIntroduction;
    /**
     * weibo
     */
    private String mWeibo;
    /**
     * wechat
     */
    private String mWechat;
    /**
     * serviceEmail
     */
    private String mServiceEmail;

    /**
     * Returns the stored text unchanged. When AboutBuilder filled the object, a key missing from
     * the JSON gives an empty string, not null, so a null check alone won't detect a missing
     * value.
     */
    public String getCompanyUrl() {
        return mCompanyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.mCompanyUrl = companyUrl;
    }

    public String getServiceTel() {
        return mServiceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.mServiceTel = serviceTel;
    }

    public String getServiceTime() {
        return mServiceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.mServiceTime = serviceTime;
    }

    public String getServiceQQ() {
        return mServiceQQ;
    }

    public void setServiceQQ(String serviceQQ) {
        this.mServiceQQ = serviceQQ;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        this.mIntroduction = introduction;
    }

    public String getWeibo() {
        return mWeibo;
    }

    public void setWeibo(String weibo) {
        this.mWeibo = weibo;
    }

    public String getWechat() {
        return mWechat;
    }

    public void setWechat(String wechat) {
        this.mWechat = wechat;
    }

    public String getServiceEmail() {
        return mServiceEmail;
    }

    public void setServiceEmail(String serviceEmail) {
        this.mServiceEmail = serviceEmail;
    }

}
