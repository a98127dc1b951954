/*
 * Wraps the mlist array; it is null when the key is missing, otherwise an ArrayList of
 * ZhangHaoGuanLiEntity.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

/**
 * 账号管理应答：mlist 为同一房屋下的账号列表。
 */
public class ZhangHaoGuanLiBEntity {

	private ArrayList<ZhangHaoGuanLiEntity> mlist;

	public ArrayList<ZhangHaoGuanLiEntity> getMlist() {
		return mlist;
	}

	public void setMlist(ArrayList<ZhangHaoGuanLiEntity> mlist) {
		this.mlist = mlist;
	}
}
