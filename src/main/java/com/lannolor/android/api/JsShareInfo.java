package com.lannolor.android.api;

/**
 * What a web page asks to share: link, title, description and image (as ShareParser reads them).
 * ShareInfo extends it, so a parsed ShareInfo can go to ShareSDK as well.
 */
public class JsShareInfo {

    /**
     * Nothing here checks or defaults a field, so each stays null until its setter runs.
     */
    private String linkUrl;
    private String title;
    private String desc;
    private String imgUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
