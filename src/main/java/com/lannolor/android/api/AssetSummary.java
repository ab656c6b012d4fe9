package com.lannolor.android.api;

/**
 * Account summary for the profile page (AccountParser). The screens read the member id as
 * getAvatar, the member step as getLevel, the available balance as getReward, and the total asset,
 * today's income and the total income as getExpense, getDebt and getTotal.
 */
public class AssetSummary {

    /**
     * Holds the member id, not an image.
     */
    private String avatar;
    private String name;
    /**
     * Holds the member step.
     */
    private int level;
    /** Amounts in cents. */
    private long balance;
    /**
     * reward is the available balance. expense, debt and total are the total asset, today's income
     * and the total income, all in cents.
     */
    private long reward;
    private long expense;
    private long debt;
    private long total;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getReward() {
        return reward;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public long getExpense() {
        return expense;
    }

    public void setExpense(long expense) {
        this.expense = expense;
    }

    public long getDebt() {
        return debt;
    }

    public void setDebt(long debt) {
        this.debt = debt;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
