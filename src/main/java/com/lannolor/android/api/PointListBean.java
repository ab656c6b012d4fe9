/*
 * Serializable points-ledger entry with six fields, each with a getter and setter.
 * PointListBeanBuilder fills one per element of the pointList array that PointBuilder reads. The
 * four long fields default to 0 when absent from the JSON. businessType and gmtCreate must be
 * present, or the builder throws.
 */
package com.lannolor.android.api;

import java.io.Serializable;

public class PointListBean implements Serializable{

    
    private long pointId;
    private long memberId;
    private long varPoint;
    private long restPoint;
    private String businessType;
    /**
     * Holds the raw string from JSON; no date parsing happens anywhere in this class or its
     * builder.
     */
    private String gmtCreate;
    public long getPointId() {
        return pointId;
    }
    public void setPointId(long pointId) {
        this.pointId = pointId;
    }
    public long getMemberId() {
        return memberId;
    }
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    public long getVarPoint() {
        return varPoint;
    }
    public void setVarPoint(long varPoint) {
        this.varPoint = varPoint;
    }
    public long getRestPoint() {
        return restPoint;
    }
    public void setRestPoint(long restPoint) {
        this.restPoint = restPoint;
    }
    public String getBusinessType() {
        return businessType;
    }
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
    public String getGmtCreate() {
        return gmtCreate;
    }
    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
    
    
    
}
