package com.lannolor.android.api;

/**
 * Member info for the settings page (UserInfoParser). The parser and the page use these generic
 * names: name is headImg, type nick, balance memberId, bankName the real name, level authStatus,
 * count memberStep, remark mobile, number account, enabled needUpdate.
 */
public class AccountRecord {

    /**
     * Read these through the mapping above rather than by name, e.g. getBalance() returns the
     * member id.
     */
    private String name;
    private String type;
    private long balance;
    private String bankName;
    private int level;
    private int count;
    private String remark;
    private String number;
    /**
     * Defaults to false, so an unset needUpdate reads as false.
     */
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
