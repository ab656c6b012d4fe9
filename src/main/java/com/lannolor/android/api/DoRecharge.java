/*
 * Serializable holder of the identity and card details for a recharge or card bind. It holds a
 * password flag, the holder's name and ID number, the bank's name, code and city, the card number
 * and the phone. Each value is stored and returned as given, with no checks or formatting.
 */
package com.lannolor.android.api;

import java.io.Serializable;

/**
 * Recharge/bind info of the YiLian channel (UserManager.doRecharge). Serializable because it
 * reaches the bind screen as the "doRecharge" extra. isPwd returns the server's isPwd text ("0": no
 * transaction password yet).
 */
public class DoRecharge implements Serializable {

    private String pwd;
    private String name;
    private String idNo;
    private String bankName;
    private String bankCode;
    private String bankCity;
    private String bankCityName;
    /**
     * The card number is kept as text, so leading zeros and long digit runs survive unchanged.
     */
    private String bankCardNo;
    private String tel;

    /**
     * Despite the is-prefix, this returns the String field pwd, not a boolean. Compare it with "0"
     * using equals, because == on strings checks identity.
     */
    public String isPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankCityName() {
        return bankCityName;
    }

    public void setBankCityName(String bankCityName) {
        this.bankCityName = bankCityName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
