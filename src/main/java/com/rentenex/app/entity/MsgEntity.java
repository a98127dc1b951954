/*
 * Callers test for success with status.equals("0"), so the status field stays a String rather than
 * a number.
 */
package com.rentenex.app.entity;

/**
 * 服务器公共应答：status 为 "0" 表示成功，msg 为提示信息。
 * Gson 从完整应答中只取这两个键，其余键由调用处另行解析。
 */
public class MsgEntity {

	private String status;

	private String msg;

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

	/**
	 * Formats both fields for log output.
	 */
	@Override
	public String toString() {
		return "MsgEntity [status=" + status + ", msg=" + msg + "]";
	}
}
