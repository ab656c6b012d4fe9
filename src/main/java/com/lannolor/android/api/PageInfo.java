package com.lannolor.android.api;

/**
 * Paging fields of a list reply (PageInfoParser). NoticeActivity reads the current page as
 * getPageIndex and the page count as getPageCount; the other screens use getCurrentPage and
 * getTotalPages.
 */
public class PageInfo {

    /**
     * pageSize has a setter only and cannot be read back.
     */
    private int pageSize;
    private int currentPage;
    private int totalPage;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the same field as getCurrentPage. Likewise, getPageCount and getTotalPages share
     * totalPage, so setting either field updates both names.
     */
    public int getPageIndex() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPage;
    }

    public int getPageCount() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
