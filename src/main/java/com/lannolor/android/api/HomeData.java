package com.lannolor.android.api;

import java.util.List;

/**
 * Account log page (TransactionFilterParser): the paging info, the date-range and sub-code filter
 * options, and the log lines.
 */
public class HomeData {

    /**
     * Holds the PageInfo of the log despite its name.
     */
    private PageInfo overview;
    /** Date-range filter options. */
    private List<LabelValue> highlights;
    /** Transaction sub-code filter options. */
    private List<LabelValue> tags;
    /**
     * The log lines of this page.
     */
    private List<TransferOrder> entries;

    public PageInfo getOverview() {
        return overview;
    }

    public void setOverview(PageInfo overview) {
        this.overview = overview;
    }

    public List<LabelValue> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<LabelValue> highlights) {
        this.highlights = highlights;
    }

    public List<LabelValue> getTags() {
        return tags;
    }

    public void setTags(List<LabelValue> tags) {
        this.tags = tags;
    }

    public List<TransferOrder> getEntries() {
        return entries;
    }

    public void setEntries(List<TransferOrder> entries) {
        this.entries = entries;
    }
}
