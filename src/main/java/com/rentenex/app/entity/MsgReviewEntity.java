/*
 * Both values are strings, so any page-count comparison first needs totalPage parsed to a number.
 */
package com.rentenex.app.entity;

/**
 * 评论列表应答头：status 与总页数 totalPage（"0" 表示没有评论）。
 */
public class MsgReviewEntity {

	private String status;

	private String totalPage;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
