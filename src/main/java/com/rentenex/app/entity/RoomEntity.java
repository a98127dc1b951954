/*
 * RoomAdapter shows name as each row's text; id is the other value, also kept as a string.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 房号（BuildingEntity 的 list 中的一项）：房间 id 与房号 name。经 Bundle 传递，故可序列化。
 */
public class RoomEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
