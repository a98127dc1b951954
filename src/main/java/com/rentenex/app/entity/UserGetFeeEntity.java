package com.rentenex.app.entity;

import java.io.Serializable;
import java.util.List;

public class UserGetFeeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Serialization succeeds only if these lists and their ListEntry and TotalEntry elements are
	 * serializable too.
	 */
	private List<ListEntry> List;

	private List<TotalEntry> Total;

	public List<ListEntry> getList() {
		return List;
	}

	public void setList(List<ListEntry> list) {
		List = list;
	}

	public List<TotalEntry> getTotal() {
		return Total;
	}

	public void setTotal(List<TotalEntry> total) {
		Total = total;
	}
	
}
