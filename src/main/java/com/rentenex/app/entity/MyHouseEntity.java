/*
 * Holds one of the user's houses as five strings; field names mirror the response keys exactly, so
 * renaming one, such as balcony, stops it being filled.
 */
package com.rentenex.app.entity;

/**
 * 我的房屋（应答 list 中的一项）：房间 hid、登录用户名 name、楼号 balcony、房号 address 与头像。
 */
public class MyHouseEntity {

	private String hid;

	private String name;

	private String balcony;

	private String address;

	/**
	 * An avatar image path as sent by the server; it is a path string, not a loaded image.
	 */
	private String m_comface;

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBalcony() {
		return balcony;
	}

	public void setBalcony(String balcony) {
		this.balcony = balcony;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getM_comface() {
		return m_comface;
	}

	public void setM_comface(String m_comface) {
		this.m_comface = m_comface;
	}
}
