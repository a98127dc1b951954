/*
 * Wraps an advList of LifeBannerEntity items; setAdvList stores the given list reference as it is.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class LifeBannersBEntity {
	
	private ArrayList<LifeBannerEntity> advList;

	public ArrayList<LifeBannerEntity> getAdvList() {
		return advList;
	}

	public void setAdvList(ArrayList<LifeBannerEntity> advList) {
		this.advList = advList;
	}
}
