/*
 * Holds one suggestion as seven strings; isreply needs string comparison and createtime needs
 * parsing, for example "1400000000" seconds times 1000 gives milliseconds for a Date.
 */
package com.rentenex.app.entity;

/**
 * 欢迎找茬的意见（应答 sugList 中的一项）。isreply："0" 未回复，"1" 已回复；createtime 为秒级时间戳。
 */
public class ZhaoChaEntity {

	private String id;

	private String content;

	private String createtime;

	private String isreply;

	private String s_comface;

	/**
	 * One of two picture path strings; either is null when the suggestion has no such key.
	 */
	private String s_picture;

	private String m_picture;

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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsreply() {
		return isreply;
	}

	public void setIsreply(String isreply) {
		this.isreply = isreply;
	}

	public String getS_comface() {
		return s_comface;
	}

	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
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
}
