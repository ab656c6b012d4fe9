/*
 * Bundles the four lists that make up the remittance home page, banners, notes and two activity
 * lists, each a list of RemittanceContent set and read independently.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * The four content lists of the remittance home page.
 */
public class RemittanceHome {

    /**
     * Unlike RemittanceContent this class is not Serializable, so to put the home data in a Bundle
     * pass the individual lists, whose items are.
     */
    private List<RemittanceContent> bannerlist;
    private List<RemittanceContent> notelist;
    private List<RemittanceContent> activitylastlist;
    private List<RemittanceContent> activityoverlist;

    /**
     * Each getter returns its list exactly as set, null when that list was never set.
     */
    public List<RemittanceContent> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<RemittanceContent> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public List<RemittanceContent> getNotelist() {
        return notelist;
    }

    public void setNotelist(List<RemittanceContent> notelist) {
        this.notelist = notelist;
    }

    public List<RemittanceContent> getActivitylastlist() {
        return activitylastlist;
    }

    public void setActivitylastlist(List<RemittanceContent> activitylastlist) {
        this.activitylastlist = activitylastlist;
    }

    public List<RemittanceContent> getActivityoverlist() {
        return activityoverlist;
    }

    public void setActivityoverlist(List<RemittanceContent> activityoverlist) {
        this.activityoverlist = activityoverlist;
    }
}
