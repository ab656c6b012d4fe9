package com.lannolor.android.api;

import java.util.List;

/**
 * The banks offered when a card is bound (TradeManager.initAuthCard).
 */
public class AuthCardDetail {

    /**
     * Null until set. The list is kept, not copied.
     */
    private List<Bank> bankList;

    public List<Bank> getBankList() {
        return bankList;
    }

    public void setBankList(List<Bank> bankList) {
        this.bankList = bankList;
    }
}
