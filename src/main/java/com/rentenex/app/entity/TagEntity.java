/*
 * image holds an int resource id rather than a path, so it goes to resource-based image setters.
 */
package com.rentenex.app.entity;

/**
 * 生活服务分类标签：图标资源 id 与名称。
 */
public class TagEntity {

	private int image;

	private String name;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
