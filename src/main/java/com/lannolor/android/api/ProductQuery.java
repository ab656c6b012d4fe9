package com.lannolor.android.api;

/**
 * The automatic-investment rule (AutomateRuleParser), as the auto-invest screen shows and sends
 * it: status "1" on / "0" off, the loan period range in days, the least annual rate in percent
 * and the amount (yuan) kept in the balance. Each is the server's text, "" when not set.
 */
public class ProductQuery {

    private String status;
    /**
     * Both periods are text, and nothing here checks that the minimum is not above the maximum.
     */
    private String minPeriod;
    private String maxPeriod;
    /**
     * Percent as text; for example, "8" is 8 percent. Check for "" before parsing.
     */
    private String minRate;
    /**
     * In yuan, not the cents used by the other amount fields.
     */
    private String reserveAmount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(String minPeriod) {
        this.minPeriod = minPeriod;
    }

    public String getMaxPeriod() {
        return maxPeriod;
    }

    public void setMaxPeriod(String maxPeriod) {
        this.maxPeriod = maxPeriod;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getReserveAmount() {
        return reserveAmount;
    }

    public void setReserveAmount(String reserveAmount) {
        this.reserveAmount = reserveAmount;
    }
}
