/*
 * Both values are text; because updatetime is in seconds, it must be parsed and multiplied by 1000
 * before use with Java millisecond date APIs.
 */
package com.rentenex.app.entity;

/**
 * 首页最新房源摘要（应答 house 对象），updatetime 为秒级时间戳。
 */
public class MainHouseEntity {

	private String title;

	private String updatetime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
