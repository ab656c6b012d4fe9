/*
 * Holds the member's point total next to one page of point records, so the balance and a page of
 * records arrive together in one object.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * The member's points and one page of points records (PointBuilder).
 */
public class PointBean {

    private long currentPoint;
    private int pageSise;
    private int currentPage;
    private int totalPage;
    private List<PointListBean> pointList;

    public long getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(long currentPoint) {
        this.currentPoint = currentPoint;
    }

    public void setPageSise(int pageSise) {
        this.pageSise = pageSise;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Read with getCurrentPage to tell whether more pages remain: currentPage 2 with totalPage 3
     * leaves page 3.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the list as set, or null if setPointList never ran.
     */
    public List<PointListBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointListBean> pointList) {
        this.pointList = pointList;
    }
}
