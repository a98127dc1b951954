/*
 * Wraps one ArrayList of JiFenDuiHuanEntity under data; getData returns the stored list, so edits
 * made through it change this object.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class JiFenDuiHuanBEntity {
	
	private ArrayList<JiFenDuiHuanEntity> data;

	public ArrayList<JiFenDuiHuanEntity> getData() {
		return data;
	}

	public void setData(ArrayList<JiFenDuiHuanEntity> data) {
		this.data = data;
	}
	
	
}
