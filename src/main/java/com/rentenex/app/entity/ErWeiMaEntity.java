/*
 * Field names must match the response keys status, msg and code for JSON mapping; a key absent
 * from the response leaves its field null.
 */
package com.rentenex.app.entity;

/**
 * 访客二维码应答：status、msg 与生成二维码用的 code。
 */
public class ErWeiMaEntity {

	private String status;

	private String msg;

	private String code;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
