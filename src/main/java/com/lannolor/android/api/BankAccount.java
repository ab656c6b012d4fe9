package com.lannolor.android.api;

import java.util.List;

/**
 * The member's card and the banks to choose from (BankAccountParser). The parser puts the card
 * number tail in bankName and the phone in accountNo, which is how the verify screen reads them.
 */
public class BankAccount {

    private long id;
    /**
     * Holds the card number tail, so text written here shows where the verify screen expects the
     * tail.
     */
    private String bankName;
    private String accountNo;
    private String holder;
    private String branch;
    /**
     * Stays null until setCards is called; callers check before iterating.
     */
    private List<Bank> cards;

    public void setId(long id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public List<Bank> getCards() {
        return cards;
    }

    public void setCards(List<Bank> cards) {
        this.cards = cards;
    }
}
