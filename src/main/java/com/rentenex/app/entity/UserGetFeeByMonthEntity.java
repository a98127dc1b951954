/*
 * Pairs a List of AccoutListEntity with a List of TotalEntity. The field named List coexists with
 * the type java.util.List because Java keeps type names and variable names apart.
 */
package com.rentenex.app.entity;

import java.util.List;

public class UserGetFeeByMonthEntity {
	
	private List<AccoutListEntity> List;

	private List<TotalEntity> Total;

	public List<AccoutListEntity> getList() {
		return List;
	}

	public void setList(List<AccoutListEntity> list) {
		List = list;
	}

	public List<TotalEntity> getTotal() {
		return Total;
	}

	public void setTotal(List<TotalEntity> total) {
		Total = total;
	}
	
}
