/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 lowercase hex characters;
 * MD5 simply delegates to getMD5Str.
 */
package com.rentenex.app.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class MD5Util {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/**
	 * 字符串UTF-8编码后的MD5，32位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Each byte yields two characters, the high nibble and then the low one. Masking
				// with 0x0f keeps negative bytes in range, so byte -1 (0xff) becomes "ff".
				sb.append(HEX[(bytes[i] >> 4) & 0x0f]);
				sb.append(HEX[bytes[i] & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 签名用MD5，与getMD5Str相同
	 */
	public static String MD5(String str) {
		return getMD5Str(str);
	}
}
