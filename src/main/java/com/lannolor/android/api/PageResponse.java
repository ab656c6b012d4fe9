package com.lannolor.android.api;

import java.util.List;

/**
 * Reply of my_position.json (AssetOverviewParser): totals, the orders being confirmed, the
 * positions and the paging fields. The old hold fragment and the new hold/passaway fragments read
 * it under two sets of names: getPageInfo/getPage, getHoldProducts/getFinancials,
 * getHoldItems/getPositions, getTotalAsset/getHoldAmount, getTotalIncome/getPrevInterests;
 * getTotalInvest is the order total and getPrevEarnings the day's income.
 */
public class PageResponse {

    /** Amounts in cents. */
    private long totalAsset;
    /**
     * The day's income in cents, read only through getPrevEarnings despite that name.
     */
    private long todayIncome;
    /**
     * The order total in cents, read through getTotalInvest.
     */
    private long totalOrderAmount;
    private long totalIncome;
    /**
     * Each pair of getters returns the same list object, so a change made through one name shows
     * through the other.
     */
    private List<FinancialItem> confirmOrders;
    private List<HoldItem> positionList;
    /**
     * getPageInfo and getPage return this same object, which is null until setPageInfo runs.
     */
    private PageInfo pageInfo;

    public long getTotalAsset() {
        return totalAsset;
    }

    /**
     * An alias of getTotalAsset that reads the same field.
     */
    public long getHoldAmount() {
        return totalAsset;
    }

    public void setTotalAsset(long totalAsset) {
        this.totalAsset = totalAsset;
    }

    public long getPrevEarnings() {
        return todayIncome;
    }

    public void setTodayIncome(long todayIncome) {
        this.todayIncome = todayIncome;
    }

    public long getTotalInvest() {
        return totalOrderAmount;
    }

    public void setTotalOrderAmount(long totalOrderAmount) {
        this.totalOrderAmount = totalOrderAmount;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    /**
     * An alias of getTotalIncome, despite the name.
     */
    public long getPrevInterests() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    public List<FinancialItem> getHoldProducts() {
        return confirmOrders;
    }

    public List<FinancialItem> getFinancials() {
        return confirmOrders;
    }

    public void setConfirmOrders(List<FinancialItem> confirmOrders) {
        this.confirmOrders = confirmOrders;
    }

    public List<HoldItem> getHoldItems() {
        return positionList;
    }

    public List<HoldItem> getPositions() {
        return positionList;
    }

    public void setPositionList(List<HoldItem> positionList) {
        this.positionList = positionList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public PageInfo getPage() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
