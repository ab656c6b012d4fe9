/*
 * Write-only holder for the fields of a signed request: target URL, version, service, partner,
 * signature, signature type and request data. Each setter stores its value as given. Nothing here
 * builds or checks the signature, and no getters exist.
 */
package com.lannolor.android.api;

/**
 * Signed request for the bank-card change page (CardUpdateInfoBuilder).
 */
public class CardUpdateInfo {

    private String url;
    private String version;
    private String service;
    private String partner;
    private String sign;
    private String signType;
    private String reqData;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }
}
