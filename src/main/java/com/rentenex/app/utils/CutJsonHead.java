/*
 * Drops any text before the first '{'; content with no brace, or content that already starts with
 * one, is returned unchanged.
 */
package com.rentenex.app.utils;

/**
 * 去掉服务器返回内容中第一个“{”之前的多余内容（BOM、提示信息等），得到JSON对象文本
 */
public class CutJsonHead {

	public static String cutJsonHead(String content) {
		int index = content.indexOf('{');
		if (index > 0) {
			return content.substring(index);
		}
		return content;
	}
}
