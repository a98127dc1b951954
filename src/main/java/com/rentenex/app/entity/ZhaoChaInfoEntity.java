package com.rentenex.app.entity;

/**
 * 意见的回复（应答 revList 中的一项）：回复人昵称、头像、内容与秒级时间戳。
 */
public class ZhaoChaInfoEntity {

	private String nickname;

	private String content;

	private String createtime;

	private String s_comface;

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
