/*
 * Writes error, debug and info lines to Logcat only when BuildFlags.debugEnabled is set; otherwise
 * every call does nothing.
 */
package com.callatra.common;

import android.util.Log;

import com.dralania.BuildFlags;

/**
 * 日志工具：只在调试开关 BuildFlags.debugEnabled 打开时输出。
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		if (BuildFlags.debugEnabled) {
			// String.valueOf makes a null message print as the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildFlags.debugEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	/**
	 * Logs at info level; logResponse goes through here as well.
	 */
	public static void log(String tag, String msg) {
		if (BuildFlags.debugEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logResponse(String tag, String response) {
		log(tag, response);
	}
}
