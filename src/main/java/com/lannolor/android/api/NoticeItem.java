package com.lannolor.android.api;

/**
 * One message of the message centre (MessageParser). The parser sets the server's msg* names; the
 * adapter reads the type, the date as time, the content, and the type description as title.
 */
public class NoticeItem {

    /**
     * msgId has a setter only and cannot be read back.
     */
    private int msgId;
    private int msgType;
    private String msgDate;
    private String msgContent;
    private String msgTypeDesc;

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns the numeric msgType; use getTitle for its text description.
     */
    public int getType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getTitle() {
        return msgTypeDesc;
    }

    public void setMsgTypeDesc(String msgTypeDesc) {
        this.msgTypeDesc = msgTypeDesc;
    }
}
