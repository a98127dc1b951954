/*
 * Validates phone numbers and passwords against precompiled patterns. matches() requires the whole
 * string to fit, so an otherwise valid number with a trailing space fails.
 */
package com.rentenex.app.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegulaExpressionTools {

	/**
	 * 手机号：1开头的11位数字
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * 密码：6到16位字母或数字
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public boolean CheckPhone(String phone) {
		return PHONE.matcher(phone).matches();
	}

	public boolean CheckPassWord(String password) {
		return PASSWORD.matcher(password).matches();
	}
}
