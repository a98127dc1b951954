/*
 * Forwards messages to android.util.Log at debug level under the given tag.
 */
package com.rentenex.app.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
