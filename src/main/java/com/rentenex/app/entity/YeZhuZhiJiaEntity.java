/*
 * Both values are strings; nextstart must be parsed before it is compared numerically with the
 * current position.
 */
package com.rentenex.app.entity;

/**
 * 业主之家帖子列表应答头：status 与下一页起点 nextstart。
 */
public class YeZhuZhiJiaEntity {

	private String status;

	private String nextstart;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNextstart() {
		return nextstart;
	}

	public void setNextstart(String nextstart) {
		this.nextstart = nextstart;
	}
}
