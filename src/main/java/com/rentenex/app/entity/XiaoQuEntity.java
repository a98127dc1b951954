/*
 * Serializable pair of id and shequ strings, the element type of CityEntity's list. The fixed
 * serialVersionUID keeps the stream version steady across edits.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

public class XiaoQuEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	
	private String shequ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShequ() {
		return shequ;
	}

	public void setShequ(String shequ) {
		this.shequ = shequ;
	}
}
