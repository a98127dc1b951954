/*
 * Holds one comment as five strings; ZhaoChaInfoEntity extends this class unchanged, so any field
 * added here also applies to replies on suggestions.
 */
package com.rentenex.app.entity;

/**
 * 公告评论（应答 revList 中的一项）：评论人 mid、昵称、内容、时间与头像。
 */
public class ReviewListEntity {

	private String mid;

	private String nickname;

	private String content;

	/**
	 * Kept as text; replies in ZhaoChaInfoEntity read it as a seconds timestamp.
	 */
	private String createtime;

	private String s_comface;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getS_comface() {
		return s_comface;
	}

	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
	}
}
