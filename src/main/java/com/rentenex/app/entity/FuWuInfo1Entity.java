/*
 * Outer wrapper holding an ArrayList of FuWuInfo2Entity under User_GetServiceDetail. Callers walk
 * this list to reach the Image and Total data.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class FuWuInfo1Entity {
	
	private ArrayList<FuWuInfo2Entity> User_GetServiceDetail;

	public ArrayList<FuWuInfo2Entity> getUser_GetServiceDetail() {
		return User_GetServiceDetail;
	}

	public void setUser_GetServiceDetail(
			ArrayList<FuWuInfo2Entity> user_GetServiceDetail) {
		User_GetServiceDetail = user_GetServiceDetail;
	}
	
	
}
