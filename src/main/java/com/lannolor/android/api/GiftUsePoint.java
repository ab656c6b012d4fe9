package com.lannolor.android.api;

import java.io.Serializable;

/**
 * A use condition of a coupon; mUseCondition holds the pipe-separated condition text. Serializable
 * because coupon lists travel in Intent extras.
 */
public class GiftUsePoint implements Serializable {

    /**
     * code and desc have setters only and are not read back here.
     */
    private String code;
    private String desc;
    /**
     * Split on a pipe to get single conditions. String.split needs it escaped as "\\|".
     */
    private String mUseCondition;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getmUseCondition() {
        return mUseCondition;
    }

    public void setmUseCondition(String mUseCondition) {
        this.mUseCondition = mUseCondition;
    }
}
