/*
 * Holds a new development entry as three strings; because it travels in an Intent, any field added
 * later must also be Serializable.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 新楼盘（应答 list 中的一项）：id、封面图 img1 与详情 html。经 Intent 传递，故可序列化。
 */
public class NewBuildEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String img1;

	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
