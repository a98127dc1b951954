/*
 * Wraps an ArrayList of User_GetServiceByMonth objects in a field that shares that class name.
 * Java resolves the field and the type separately, so both compile.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class WoDeShenQingEntity {
	
	private ArrayList<User_GetServiceByMonth> User_GetServiceByMonth;

	public ArrayList<User_GetServiceByMonth> getUser_GetServiceByMonth() {
		return User_GetServiceByMonth;
	}

	public void setUser_GetServiceByMonth(
			ArrayList<User_GetServiceByMonth> user_GetServiceByMonth) {
		User_GetServiceByMonth = user_GetServiceByMonth;
	}
	
	
	
}
