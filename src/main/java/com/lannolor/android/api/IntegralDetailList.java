/*
 * One points-ledger entry that IntegralDetailListBuilder reads from JSON: ids, point amounts,
 * business type and creation time as text.
 */
package com.lannolor.android.api;

public class IntegralDetailList {
	private long pointId;
	private long memberId;
	/**
	 * Stays 0 when the JSON key is absent, because the builder uses optLong, so 0 here can't tell
	 * a zero amount from a missing one.
	 */
	private long varPoint;
	private long restPoint;
	private String businessType;
	private String gmtCreate;

	public void setPointId(long pointId) {
		this.pointId = pointId;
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
