package com.lannolor.android.api;

import java.util.List;

/**
 * Share request parsed by ShareParser, with the share buttons the page asked for. ShareHelper reads
 * the link, description and image under its own names.
 */
public class ShareInfo extends JsShareInfo {

    private List<Integer> buttons;

    public void setButtons(List<Integer> buttons) {
        this.buttons = buttons;
    }

    /**
     * These getters only rename values inherited from JsShareInfo and store nothing of their own.
     */
    public String getUrl() {
        return getLinkUrl();
    }

    public String getDescription() {
        return getDesc();
    }

    public String getImageUrl() {
        return getImgUrl();
    }
}
