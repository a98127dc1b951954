/*
 * Middle level of that chain, wrapping a Result list of FuWuShenQingEndEntity items that stays
 * null until setResult runs.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class FuWuShenQingEnd2Entity {
	private ArrayList<FuWuShenQingEndEntity> Result;

	public ArrayList<FuWuShenQingEndEntity> getResult() {
		return Result;
	}

	public void setResult(ArrayList<FuWuShenQingEndEntity> result) {
		Result = result;
	}
}
