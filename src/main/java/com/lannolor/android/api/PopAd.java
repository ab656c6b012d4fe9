/*
 * Holds one home-page pop-up advert as set by its setters; being Serializable, it can be carried
 * in an Intent or Bundle.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * A pop-up advert shown over the home page.
 */
public class PopAd implements Serializable {

    private String code;
    private String imgUrl;
    private String linkUrl;
    private String type;

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Each getter returns the stored reference as is, null when its setter never ran.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
