/*
 * Wraps a sugList of ZhaoChaEntity items, which stays null until setSugList supplies one.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class ZhaoChaListBEntity {
	
	private ArrayList<ZhaoChaEntity> sugList;

	public ArrayList<ZhaoChaEntity> getSugList() {
		return sugList;
	}

	public void setSugList(ArrayList<ZhaoChaEntity> sugList) {
		this.sugList = sugList;
	}
	
}
