/*
 * Carries ten string values for one bill record, all null until their setters run. Nothing is
 * parsed or checked, so times and numbers stay as whatever text was stored.
 */
package com.rentenex.app.entity;

public class BillInfo {

	/**
	 * Field names start with capitals, so the names taken from the accessors (createTime from
	 * getCreateTime) differ from the field names (CreateTime). Code that reads fields and code
	 * that reads accessors therefore see different keys.
	 */
	private  String CreateTime;
	
	private  String WONo;
	
	private  String  Elements;
	
	private  String  OrgName;
	
	private  String  CallPhone;
	
	private  String CstID;
	
	private  String WOID;
	
	private  String WONoBasicID;
	
	private  String RSWay;
	
	private  String OrgID;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getWONo() {
		return WONo;
	}

	public void setWONo(String wONo) {
		// wONo is the setter name with its first letter lowered. It differs from the field only in
		// case, so the bare assignment reaches the field.
		WONo = wONo;
	}

	public String getElements() {
		return Elements;
	}

	public void setElements(String elements) {
		Elements = elements;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getCallPhone() {
		return CallPhone;
	}

	public void setCallPhone(String callPhone) {
		CallPhone = callPhone;
	}

	public String getCstID() {
		return CstID;
	}

	public void setCstID(String cstID) {
		CstID = cstID;
	}

	public String getWOID() {
		return WOID;
	}

	public void setWOID(String wOID) {
		WOID = wOID;
	}

	public String getWONoBasicID() {
		return WONoBasicID;
	}

	public void setWONoBasicID(String wONoBasicID) {
		WONoBasicID = wONoBasicID;
	}

	public String getRSWay() {
		return RSWay;
	}

	public void setRSWay(String rSWay) {
		RSWay = rSWay;
	}

	public String getOrgID() {
		return OrgID;
	}

	public void setOrgID(String orgID) {
		OrgID = orgID;
	}
	
	
	
}
