/*
 * Holds one content item of the remittance pages as plain text fields, set one by one and read
 * back unchanged.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * One article, notice or banner of the remittance (资讯) pages. Serializable because the fragments
 * keep lists of them in their arguments Bundle.
 */
public class RemittanceContent implements Serializable {

    /**
     * Every field is a String, and String is Serializable, so a list of these serializes into a
     * Bundle without extra work as long as the list implementation is Serializable too.
     */
    private String id;
    private String title;
    /**
     * The creation time is kept as the server's text; nothing here parses it.
     */
    private String gmtCreate;
    private String contentUrl;
    private String jumpType;
    private String imgPath;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
