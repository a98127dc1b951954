/*
 * Groups a city string with a list of serializable XiaoQuEntity items. The accessors getxList and
 * setxList keep the field's lower-case x.
 */
package com.rentenex.app.entity;

import java.io.Serializable;
import java.util.List;

public class CityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	
	private List<XiaoQuEntity> xList;

	public List<XiaoQuEntity> getxList() {
		return xList;
	}

	public void setxList(List<XiaoQuEntity> xList) {
		this.xList = xList;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	
}
