/*
 * Holds five strings for one entry with plain accessors, plus a toString that covers every field.
 */
package com.rentenex.app.entity;

/**
 * 账号管理页面数据
 *
 */
public class ZhangHaoGuanLiEntity {
	
	private String id;
	
	private String userid;
	
	/**
	 * is_yezhu is stored as a String, not a boolean, so checks must compare its text with equals.
	 * A null means it was never set.
	 */
	private String is_yezhu;
	
	private String nickname;
	
	private String s_comface;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIs_yezhu() {
		return is_yezhu;
	}

	public void setIs_yezhu(String is_yezhu) {
		this.is_yezhu = is_yezhu;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getS_comface() {
		return s_comface;
	}

	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
	}

	@Override
	public String toString() {
		// Unset fields print as null, so logging works on a partly filled entry.
		return "ZhangHaoGuanLiEntity [id=" + id + ", userid=" + userid
				+ ", is_yezhu=" + is_yezhu + ", nickname=" + nickname
				+ ", s_comface=" + s_comface + "]";
	}
}
