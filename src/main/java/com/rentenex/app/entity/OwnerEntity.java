/*
 * Holds an owner record made of four id strings and a phone list whose items feed the phone-choice
 * list adapter.
 */
package com.rentenex.app.entity;

import java.util.List;

/**
 * 产权人：企业 eid、房间 hid、业主 uid、合同 cttid 及其预留手机号。
 */
public class OwnerEntity {

	private String eid;

	private String hid;

	private String uid;

	private String cttid;

	/**
	 * Null when the response has no phones key; an empty list gives an adapter with no rows.
	 */
	private List<PhoneEntity> phones;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCttid() {
		return cttid;
	}

	public void setCttid(String cttid) {
		this.cttid = cttid;
	}

	public List<PhoneEntity> getPhones() {
		return phones;
	}

	public void setPhones(List<PhoneEntity> phones) {
		this.phones = phones;
	}
}
