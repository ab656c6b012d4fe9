/*
 * Holds the member's profile as a parser sets it: head image, nick, member id, name, auth status,
 * ID card number and mobile.
 */
package com.lannolor.android.api;

/**
 * Member profile (UserProfileParser).
 */
public class MemberInfo {

    private String headImg;
    private String nick;
    /**
     * Of these fields only nick, name, ID card number and mobile can be read back; head image,
     * member id and auth status have setters only.
     */
    private long memberId;
    private String name;
    /**
     * Stays 0 if setAuthStatus is never called.
     */
    private int authStatus;
    private String idCardNumber;
    private String mobile;

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getMobile() {
        return mobile;
    }
}
