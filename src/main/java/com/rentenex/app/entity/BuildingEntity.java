/*
 * Pairs one build value with a list of RoomEntity items. Serializing it works only when the stored
 * list and every RoomEntity in it are serializable.
 */
package com.rentenex.app.entity;

import java.io.Serializable;
import java.util.List;

public class BuildingEntity  implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	private String build;  // 楼号

	private List<RoomEntity> list ; // 房号
	
	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public List<RoomEntity> getList() {
		return list;
	}

	public void setList(List<RoomEntity> list) {
		this.list = list;
	}
	
}
