/*
 * Holds one page of points-mall goods with its paging numbers, filled by setters and read back as
 * is.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * One page of points-mall goods (WelfareBuilder).
 */
public class Welfare {

    private int currentPage;
    private int pageSise;
    private int totalPage;
    private List<WelfareContent> pointList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSise(int pageSise) {
        this.pageSise = pageSise;
    }

    /**
     * With currentPage it bounds paging: on page 3 of totalPage 3 no further page exists.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Null until setPointList runs.
     */
    public List<WelfareContent> getPointList() {
        return pointList;
    }

    public void setPointList(List<WelfareContent> pointList) {
        this.pointList = pointList;
    }
}
