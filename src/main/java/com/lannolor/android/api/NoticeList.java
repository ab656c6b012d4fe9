/*
 * Collects one page of notices with its counts: current page, page size, total items, total pages
 * and item count, each set through its own setter.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * One page of notices (NoticeListBuilder).
 */
public class NoticeList {

    private int currentPage;
    private int pageSize;
    /**
     * totalItems and itemCount are separate fields; nothing here ties them to each other or to the
     * size of the list.
     */
    private int totalItems;
    private int totalPages;
    private List<NoticeContent> noticeContents;
    private int itemCount;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setNoticeContents(List<NoticeContent> noticeContents) {
        this.noticeContents = noticeContents;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
