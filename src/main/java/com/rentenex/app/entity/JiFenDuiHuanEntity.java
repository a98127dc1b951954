/*
 * Holds one redeemable item; all four values stay strings, including the points cost, and field
 * names must match the response keys.
 */
package com.rentenex.app.entity;

/**
 * 积分兑换商品（应答 data 中的一项）：商品 id、所需积分、大图路径与详情 html。
 */
public class JiFenDuiHuanEntity {

	private String id;

	private String jifen;

	private String m_image;

	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getM_image() {
		return m_image;
	}

	public void setM_image(String m_image) {
		this.m_image = m_image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Lists all four fields, including the full HTML content, which can make log output long.
	 */
	@Override
	public String toString() {
		return "JiFenDuiHuanEntity [id=" + id + ", jifen=" + jifen
				+ ", m_image=" + m_image + ", content=" + content + "]";
	}
}
