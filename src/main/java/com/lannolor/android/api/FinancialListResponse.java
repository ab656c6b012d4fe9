/*
 * Pairs one page of products with its paging fields; the parser fills both through the setters and
 * the list screen reads them back.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * One page of the "more financial" list (FinancialListParser).
 */
public class FinancialListResponse {

    private PageInfo pageInfo;
    private List<Financial> financials;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<Financial> getFinancials() {
        return financials;
    }

    public void setFinancials(List<Financial> financials) {
        this.financials = financials;
    }
}
