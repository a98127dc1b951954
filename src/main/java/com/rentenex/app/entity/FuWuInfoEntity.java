/*
 * The field Text keeps its capital letter to match the response key.
 */
package com.rentenex.app.entity;

/**
 * 服务单详情 Total 列表中的一项，Text 为该行文字。
 */
public class FuWuInfoEntity {

	private String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
}
