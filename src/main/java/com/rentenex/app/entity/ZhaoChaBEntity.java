/*
 * Wraps a revList of ZhaoChaInfoEntity items; getRevList returns the stored list itself, so
 * changes made through it persist.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class ZhaoChaBEntity {
	
	private ArrayList<ZhaoChaInfoEntity> revList;

	public ArrayList<ZhaoChaInfoEntity> getRevList() {
		return revList;
	}

	public void setRevList(ArrayList<ZhaoChaInfoEntity> revList) {
		this.revList = revList;
	}
	
}
