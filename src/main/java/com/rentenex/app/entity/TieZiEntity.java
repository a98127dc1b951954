/*
 * Carries one post between the list and detail screens through an Intent; the counts have mixed
 * types, zan as text and cmtnum as an int, so they are read and updated differently.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 业主之家帖子（应答 list 中的一项）。经 Intent 传递，故可序列化。
 * createtime 为毫秒时间戳，zan 为点赞数文本，cmtnum 为评论数。
 */
public class TieZiEntity implements Serializable {
	/**
	 * A fixed id for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String mid;

	private String type;

	private String title;

	private String content;

	private String createtime;

	private String nickname;

	private String s_comface;

	/**
	 * Path of the first image only; a post without one leaves it null or empty, as sent.
	 */
	private String img1;

	/**
	 * Stored as text, so raising the like count means parsing it, adding one and writing the
	 * string back, for example "12" to "13".
	 */
	private String zan;

	/**
	 * A JSON number; the field stays 0 when the key is missing.
	 */
	private int cmtnum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getS_comface() {
		return s_comface;
	}

	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public int getCmtnum() {
		return cmtnum;
	}

	public void setCmtnum(int cmtnum) {
		this.cmtnum = cmtnum;
	}
}
