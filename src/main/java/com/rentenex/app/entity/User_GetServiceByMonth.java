/*
 * Wraps one ArrayList of WoDeShenQingListEntity items under the capitalized field name List.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class User_GetServiceByMonth {
	
	private ArrayList<WoDeShenQingListEntity> List;

	public ArrayList<WoDeShenQingListEntity> getList() {
		return List;
	}

	public void setList(ArrayList<WoDeShenQingListEntity> list) {
		List = list;
	}
	
}
