/*
 * Holds one redemption record: points spent, redemption code, an image path and a status string.
 * Every value stays text, so checks against the status codes are string equality.
 */
package com.rentenex.app.entity;

/**
 * 兑换记录。status："0" 未兑换，"1" 已兑换，"-1" 已过期。
 */
public class DuiHuanJiLuEntity {

	private String jifen;

	private String code;

	private String s_image;

	private String status;

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getS_image() {
		return s_image;
	}

	public void setS_image(String s_image) {
		this.s_image = s_image;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
