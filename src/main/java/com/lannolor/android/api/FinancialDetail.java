/*
 * Carries one product's detail as plain fields: rates and terms, amounts, progress, dates,
 * purchase flags, document links and the member's gifts. Each paired value sits in two fields, and
 * nothing here keeps a pair in step. A setter call updates only its own field, and the other name
 * keeps its old value. Rates are text, so screens must parse them before doing arithmetic.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * Detail of one financial product (FinancialDetailParser), read by the old and new detail screens
 * and by the confirm screen. These screens read some values under different names
 * (title/productName, yearInterest/yearRate, addInterest/addRate, deadline/loanPeriod,
 * percent/progress, tier/progressStep, purchaseType/payStatus, securityUrl/loanSecurityUrl and the
 * other links); the parser fills each pair from one key. Amounts are in cents.
 */
public class FinancialDetail {

    private long id;
    private String title;
    /**
     * Holds the same text as title, under the name that some screens read.
     */
    private String productName;
    /** Yearly rate in percent, as text, e.g. "6". */
    private String yearInterest;
    /**
     * Holds the same value as yearInterest, for the screens that read yearRate. It is text, so
     * parse it (for example "6" to 6.0) before computing with it.
     */
    private String yearRate;
    /** Extra rate as text; empty when there is none. */
    private String addInterest;
    /**
     * Pair of addInterest. An empty string means no extra rate, so test with isEmpty and not only
     * for null.
     */
    private String addRate;
    /** Term in days. */
    private int deadline;
    /**
     * Term in days, mirroring deadline.
     */
    private int loanPeriod;
    /**
     * leastAmount and maxAmount are stored independently, with no check that the least is at most
     * the max.
     */
    private long leastAmount;
    private long maxAmount;
    private long productAmount;
    private long hasFundsAmount;
    private long balance;
    /** Sold share, 0-100. */
    private int percent;
    /**
     * Pair of percent, with the same 0-100 range, so a progress bar with a maximum of 100 can take
     * it directly.
     */
    private int progress;
    /**
     * Dates are kept as the server's text and never parsed here, so comparing them needs parsing
     * first.
     */
    private String startDate;
    private String endDate;
    private String foundDate;
    /**
     * payType and status are free text; no set of allowed values is enforced here.
     */
    private String payType;
    private String status;
    /** Step of the progress line, 1-3. */
    private int tier;
    /**
     * Pair of tier, with the same 1-3 range; neither setter clamps the value.
     */
    private int progressStep;
    /** 0 when the member may still buy. */
    private int purchaseType;
    /**
     * Pair of purchaseType, where 0 means buying is still open.
     */
    private int payStatus;
    /** "1" when the agreement must be shown before buying. */
    private String showAgreement;
    /**
     * Each link comes twice (for example securityUrl and loanSecurityUrl), both filled from one
     * key, so a screen may read either name.
     */
    private String securityUrl;
    private String loanSecurityUrl;
    private String introductionUrl;
    private String loanIntroductionUrl;
    private String auditUrl;
    private String loanAuditUrl;
    private String subscribeUrl;
    private String loanSubscribeUrl;
    /**
     * Null until setMemberGifts is called. The setter stores the list by reference, so later
     * changes to that list show here.
     */
    private List<MemberGift> memberGifts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets title only. productName is a separate field, so changing the name means calling both
     * setters.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getYearInterest() {
        return yearInterest;
    }

    public void setYearInterest(String yearInterest) {
        this.yearInterest = yearInterest;
    }

    public String getYearRate() {
        return yearRate;
    }

    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }

    public String getAddInterest() {
        return addInterest;
    }

    public void setAddInterest(String addInterest) {
        this.addInterest = addInterest;
    }

    public String getAddRate() {
        return addRate;
    }

    public void setAddRate(String addRate) {
        this.addRate = addRate;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getLoanPeriod() {
        return loanPeriod;
    }

    /**
     * Updates only loanPeriod. deadline keeps its own value, so set both when changing the term.
     */
    public void setLoanPeriod(int loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public long getLeastAmount() {
        return leastAmount;
    }

    public void setLeastAmount(long leastAmount) {
        this.leastAmount = leastAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public long getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(long productAmount) {
        this.productAmount = productAmount;
    }

    public long getHasFundsAmount() {
        return hasFundsAmount;
    }

    public void setHasFundsAmount(long hasFundsAmount) {
        this.hasFundsAmount = hasFundsAmount;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFoundDate() {
        return foundDate;
    }

    public void setFoundDate(String foundDate) {
        this.foundDate = foundDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public int getProgressStep() {
        return progressStep;
    }

    public void setProgressStep(int progressStep) {
        this.progressStep = progressStep;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    /**
     * Changes payStatus alone; purchaseType stays as it was.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getShowAgreement() {
        return showAgreement;
    }

    /**
     * Kept as text rather than a boolean, so test it with "1".equals(value), which is also false
     * for null.
     */
    public void setShowAgreement(String showAgreement) {
        this.showAgreement = showAgreement;
    }

    public String getSecurityUrl() {
        return securityUrl;
    }

    public void setSecurityUrl(String securityUrl) {
        this.securityUrl = securityUrl;
    }

    public String getLoanSecurityUrl() {
        return loanSecurityUrl;
    }

    public void setLoanSecurityUrl(String loanSecurityUrl) {
        this.loanSecurityUrl = loanSecurityUrl;
    }

    public String getIntroductionUrl() {
        return introductionUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }

    public String getLoanIntroductionUrl() {
        return loanIntroductionUrl;
    }

    public void setLoanIntroductionUrl(String loanIntroductionUrl) {
        this.loanIntroductionUrl = loanIntroductionUrl;
    }

    public String getAuditUrl() {
        return auditUrl;
    }

    public void setAuditUrl(String auditUrl) {
        this.auditUrl = auditUrl;
    }

    public String getLoanAuditUrl() {
        return loanAuditUrl;
    }

    public void setLoanAuditUrl(String loanAuditUrl) {
        this.loanAuditUrl = loanAuditUrl;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public String getLoanSubscribeUrl() {
        return loanSubscribeUrl;
    }

    public void setLoanSubscribeUrl(String loanSubscribeUrl) {
        this.loanSubscribeUrl = loanSubscribeUrl;
    }

    public List<MemberGift> getMemberGifts() {
        return memberGifts;
    }

    /**
     * Replaces the list reference; passing null clears it.
     */
    public void setMemberGifts(List<MemberGift> memberGifts) {
        this.memberGifts = memberGifts;
    }
}
