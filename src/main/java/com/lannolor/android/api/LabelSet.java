package com.lannolor.android.api;

/**
 * Company contact info for the about page (CompanyInfoParser), under generic names: title is
 * companyUrl, subtitle serviceTel, summary serviceTime, icon serviceQQ, color the introduction
 * link, link weibo, badge wechat, footer serviceEmail.
 */
public class LabelSet {

    /**
     * All eight fields are raw strings from the reply; none is checked, so each is null until set.
     */
    private String title;
    private String subtitle;
    private String summary;
    /**
     * Holds the QQ service number, not an image.
     */
    private String icon;
    /**
     * Holds a link, not a colour value, so it cannot be parsed as a colour.
     */
    private String color;
    private String link;
    private String badge;
    private String footer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
