/*
 * Plain holder for one tile; its field names match the response keys name and url, so renaming a
 * field stops it being filled.
 */
package com.rentenex.app.entity;

/**
 * 生活服务页"便民服务"格子（应答 list2 中的一项）：name 为分类名，url 为图标路径。
 */
public class BianMinEntity {

	private String name;

	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
