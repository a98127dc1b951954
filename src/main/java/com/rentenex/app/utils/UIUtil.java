/*
 * Parses a decimal string of seconds since the epoch and formats it in the device's default time
 * zone. The value is multiplied by 1000 because Date takes milliseconds. Non-numeric input throws
 * NumberFormatException.
 */
package com.rentenex.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 界面显示用的时间格式化，参数为服务器返回的秒级时间戳
 */
public class UIUtil {

	/**
	 * 秒级时间戳格式化为 yyyy-MM-dd HH:mm
	 */
	public static String getTime(String time) {
		long timestamp = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(timestamp * 1000));
	}

	/**
	 * 秒级时间戳格式化为 yyyy-MM-dd
	 */
	public static String getDate(String time) {
		long timestamp = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(timestamp * 1000));
	}
}
