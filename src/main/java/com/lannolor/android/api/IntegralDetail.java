/*
 * Holds one page of points records with its page number, page size and page count, all filled
 * through the setters.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * One page of the points records (IntegralDetailBuilder).
 */
public class IntegralDetail {

    private int currentPage;
    /**
     * The page size can be set but has no getter; only the current page, page count and record
     * list can be read back.
     */
    private int pageSise;
    private int totalPage;
    private List<IntegralDetailList> pointList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSise(int pageSise) {
        this.pageSise = pageSise;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<IntegralDetailList> getPointList() {
        return pointList;
    }

    public void setPointList(List<IntegralDetailList> pointList) {
        this.pointList = pointList;
    }
}
