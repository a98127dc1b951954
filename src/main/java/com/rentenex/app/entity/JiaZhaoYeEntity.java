/*
 * Holds one tile from the life-service page: icon is a path string, content is raw HTML text, and
 * phone is kept as a string, so leading zeros and separators survive.
 */
package com.rentenex.app.entity;

/**
 * 生活服务页"家政/找业"格子（应答 list 中的一项）：标题、图标路径、详情 html 与联系电话。
 */
public class JiaZhaoYeEntity {

	private String title;

	private String icon;

	private String content;

	private String phone;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
