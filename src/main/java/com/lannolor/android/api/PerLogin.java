/*
 * A plain holder for the pre-login reply; the mobile, display name and type are stored exactly as
 * set.
 */
package com.lannolor.android.api;

/**
 * Pre-login answer: type is "reg" or "login" for the phone entered.
 */
public class PerLogin {

    private String mobile;
    private String showName;
    private String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Compare with "reg".equals(getType()) so an unset (null) type gives false rather than a
     * NullPointerException.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
