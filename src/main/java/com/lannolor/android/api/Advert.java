/*
 * Serializable holder of one advert's code, image URL, link URL and type, so an advert can travel
 * in an Intent or Bundle. UrlWelfareAdapter draws the image and opens the link on tap. The code
 * has a setter but no getter here.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * One advert of the home banner or the splash screen.
 */
public class Advert implements Serializable {

    private String code;
    private String imageUrl;
    private String linkUrl;
    private String type;

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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
