package com.lannolor.android.api;

import java.io.Serializable;
import java.util.List;

/**
 * One financial product in the home, recommend, search and product lists. Serializable because it
 * is carried inside Index and ProductNew, which go through Intent extras.
 */
public class Product implements Serializable {

    private long productId;
    private String name;
    /** Yearly rate as text, e.g. "8.5"; screens parse it with Double.parseDouble. */
    private String actualInterestRate;
    /** Extra (subsidy) rate as text; empty when the product has none. */
    private String subsidyInterestRate;
    /** Amount in cents; the lists divide it by 100 for yuan. */
    private long hasFundsAmount;
    /** Sold share, 0-100, used directly as the progress bar value. */
    private int hasPercent;
    private String loanPeriodDesc;
    private String showStatus;
    /** Milliseconds until the sale starts; the home page counts it down. */
    private long beginDuration;
    /**
     * Tag must be Serializable as well, or writing a Product into an Intent extra fails with
     * NotSerializableException.
     */
    private List<Tag> tagList;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Double.parseDouble throws NumberFormatException on "" and NullPointerException on null;
     * check the value before parsing.
     */
    public String getActualInterestRate() {
        return actualInterestRate;
    }

    public void setActualInterestRate(String actualInterestRate) {
        this.actualInterestRate = actualInterestRate;
    }

    /**
     * Often "", so test isEmpty before calling Double.parseDouble, which would throw on it.
     */
    public String getSubsidyInterestRate() {
        return subsidyInterestRate;
    }

    public void setSubsidyInterestRate(String subsidyInterestRate) {
        this.subsidyInterestRate = subsidyInterestRate;
    }

    /**
     * For example, 1234567 cents shows as 12345.67 yuan.
     */
    public long getHasFundsAmount() {
        return hasFundsAmount;
    }

    public void setHasFundsAmount(long hasFundsAmount) {
        this.hasFundsAmount = hasFundsAmount;
    }

    /**
     * Nothing here clamps the value to 0-100.
     */
    public int getHasPercent() {
        return hasPercent;
    }

    public void setHasPercent(int hasPercent) {
        this.hasPercent = hasPercent;
    }

    public String getLoanPeriodDesc() {
        return loanPeriodDesc;
    }

    public void setLoanPeriodDesc(String loanPeriodDesc) {
        this.loanPeriodDesc = loanPeriodDesc;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * For example, 90000 means 1.5 minutes until the sale starts.
     */
    public long getBeginDuration() {
        return beginDuration;
    }

    public void setBeginDuration(long beginDuration) {
        this.beginDuration = beginDuration;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
