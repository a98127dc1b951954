/*
 * Maps the filter response: status as text and a list of XiaoquNameEntity items, which stays null
 * when the response lacks the xiaoqu key.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

/**
 * 房屋服务的小区筛选应答：status 与小区名列表。
 */
public class XiaoQuDataEntity {

	private String status;

	private ArrayList<XiaoquNameEntity> xiaoqu;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<XiaoquNameEntity> getXiaoqu() {
		return xiaoqu;
	}

	public void setXiaoqu(ArrayList<XiaoquNameEntity> xiaoqu) {
		this.xiaoqu = xiaoqu;
	}
}
