/*
 * Holds two strings from the yezhu object; a key absent from the response leaves its field null.
 */
package com.rentenex.app.entity;

/**
 * 首页最新业主之家帖子摘要（应答 yezhu 对象），createtime 为秒级时间戳。
 */
public class MainYeZhuEntity {

	private String title;

	private String createtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
