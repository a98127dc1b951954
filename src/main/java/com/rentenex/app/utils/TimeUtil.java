/*
 * Formats a past millisecond timestamp relative to a given now. It shows one fixed text under a
 * minute, then whole minutes, then whole hours, and past a day an absolute date in the caller's
 * pattern.
 */
package com.rentenex.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相对时间显示
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 毫秒时间相对当前时间的显示：一分钟内“刚刚”，一小时内“N分钟前”，一天内“N小时前”，
	 * 更早的按pattern格式化
	 * 
	 * @param time 发布时间（毫秒）
	 * @param now 当前时间（毫秒）
	 * @param pattern 一天以前的日期格式，如 MM-dd
	 */
	public static String millToTime(long time, long now, String pattern) {
		long diff = now - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Division truncates, so 119 seconds shows 1 minute and 23h59m shows 23 hours.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}
}
