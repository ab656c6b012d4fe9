/*
 * Holds one notice's id, title, link, type and date; Serializable because Index keeps a list of
 * these and Index travels as an Intent extra.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * One notice of the home notice list (NoticeContentBuilder).
 */
public class NoticeContent implements Serializable {

    /**
     * Every field has a setter and none has a getter in this class.
     */
    private long noticeId;
    private String title;
    private String url;
    private int type;
    private String noticeDate;

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }
}
