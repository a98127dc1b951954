package com.rentenex.app.entity;

import java.io.Serializable;
import java.util.List;

public class UserGetFeeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Serialization succeeds only if these lists and their AccoutListEntity and TotalEntity elements are
	 * serializable too.
	 */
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
