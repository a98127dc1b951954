/*
 * Wraps one ArrayList of DuiHuanJiLuEntity items, null until setList runs; getList returns that
 * same list.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class DuiHuanJiLuBEntity {
	
	private ArrayList<DuiHuanJiLuEntity> list;

	public ArrayList<DuiHuanJiLuEntity> getList() {
		return list;
	}

	public void setList(ArrayList<DuiHuanJiLuEntity> list) {
		this.list = list;
	}
	
	
}
