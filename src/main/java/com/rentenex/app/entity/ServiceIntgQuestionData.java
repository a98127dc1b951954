/*
 * Holds one survey question; zan is an int, unlike most values in these entities, so a non-numeric
 * JSON string in that key would fail mapping.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 服务满意度调查题目：id、题目内容与已点赞数。经 Bundle 传递，故可序列化。
 */
public class ServiceIntgQuestionData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String content;

	private int zan;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}
}
