/*
 * A single string field; its name must match the response key phone.
 */
package com.rentenex.app.entity;

/**
 * 业主预留手机号。
 */
public class PhoneEntity {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
