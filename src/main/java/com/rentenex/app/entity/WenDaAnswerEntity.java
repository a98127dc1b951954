/*
 * Two strings per option; id and title must match the response keys for mapping.
 */
package com.rentenex.app.entity;

/**
 * 有奖问答的选项：选项 id 与文字。
 */
public class WenDaAnswerEntity {

	private String id;

	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
