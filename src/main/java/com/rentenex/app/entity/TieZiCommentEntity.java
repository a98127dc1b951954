/*
 * Holds one comment under a post as seven strings; qid and parentid are text ids, and cmttime,
 * being milliseconds, can go straight to a Date after parsing.
 */
package com.rentenex.app.entity;

/**
 * 帖子评论（应答 list 中的一项）。parentid 为被回复的评论，cmttime 为毫秒时间戳。
 */
public class TieZiCommentEntity {

	private String mid;

	private String qid;

	/**
	 * The text id of the comment being answered; its value for a top-level comment comes from the
	 * server and is not checked here.
	 */
	private String parentid;

	private String nickname;

	private String comment;

	private String cmttime;

	private String s_comface;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCmttime() {
		return cmttime;
	}

	public void setCmttime(String cmttime) {
		this.cmttime = cmttime;
	}

	public String getS_comface() {
		return s_comface;
	}

	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
	}
}
