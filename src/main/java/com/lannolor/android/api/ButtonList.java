/*
 * Serializable record of one home-page shortcut, so it can be passed in an Intent or Bundle. Its
 * picture, title and link can be read back. Type and flag are only set, because this class has no
 * getters for them.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * One shortcut button of the home page.
 */
public class ButtonList implements Serializable {

    private String pic;
    private String title;
    private String linkUrl;
    private String type;
    private String flag;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
