/*
 * Plain holder of seven cent amounts for one asset snapshot, each set through its own setter and
 * read back through a getter. Nothing ties the fields together: net assets, positions and balances
 * are stored exactly as given, with no check that they add up.
 */
package com.lannolor.android.api;

/**
 * Balances for the my-asset page (BalanceParser), in cents. The parser spells the frozen amounts
 * "Frezen" as the server does; the page reads them as getPositionFrozen/getOtherFrozen, and the
 * current position as getCurrentAmount.
 */
public class AssetInfo {

    private long netAssets;
    private long totalPosition;
    private long currentPosition;
    private long positionFrozen;
    private long currentBalance;
    private long canUseBalance;
    private long otherFrozen;

    public long getNetAssets() {
        return netAssets;
    }

    public void setNetAssets(long netAssets) {
        this.netAssets = netAssets;
    }

    public long getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(long totalPosition) {
        this.totalPosition = totalPosition;
    }

    /**
     * Returns currentPosition; the getter's name differs from the field's and the setter's, so
     * search for both names when renaming.
     */
    public long getCurrentAmount() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getPositionFrozen() {
        return positionFrozen;
    }

    /**
     * The Frezen spelling is the name BalanceParser calls, so renaming this setter needs the same
     * change in the parser.
     */
    public void setPositionFrezen(long positionFrozen) {
        this.positionFrozen = positionFrozen;
    }

    public long getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(long currentBalance) {
        this.currentBalance = currentBalance;
    }

    public long getCanUseBalance() {
        return canUseBalance;
    }

    public void setCanUseBalance(long canUseBalance) {
        this.canUseBalance = canUseBalance;
    }

    public long getOtherFrozen() {
        return otherFrozen;
    }

    /**
     * Uses the same Frezen spelling as setPositionFrezen and fills the field that getOtherFrozen
     * returns.
     */
    public void setOtherFrezen(long otherFrozen) {
        this.otherFrozen = otherFrozen;
    }
}
