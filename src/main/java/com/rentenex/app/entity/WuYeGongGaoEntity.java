/*
 * Holds one property notice, filled either from a list item or from a detail object, and passed
 * whole through an Intent; review is an int, while every other value is text.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 物业公告（列表应答 list 中的一项，或详情应答 inform 对象）。经 Intent 传递，故可序列化。
 * createtime 为时间戳，review 为评论数，url 为原文地址（可为空串）。
 */
public class WuYeGongGaoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private String content;

	private String createtime;

	/**
	 * An int, so it stays 0 when the key is missing.
	 */
	private int review;

	/**
	 * One of two separate image path strings; either may be null when its key is absent.
	 */
	private String s_picture;

	private String m_picture;

	private String url;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public String getS_picture() {
		return s_picture;
	}

	public void setS_picture(String s_picture) {
		this.s_picture = s_picture;
	}

	public String getM_picture() {
		return m_picture;
	}

	public void setM_picture(String m_picture) {
		this.m_picture = m_picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
