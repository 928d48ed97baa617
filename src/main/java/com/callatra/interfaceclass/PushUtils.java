package com.callatra.interfaceclass;

import android.content.Context;

import com.callatra.common.ClickUtil;

import java.util.regex.Pattern;

/**
 * JPush 标签与别名的检查
 */
public class PushUtils {

	/** JPush accepts tags and aliases of letters, digits, _, Chinese characters and @!#$&*+=.| only. */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAlias(String value) {
		// an empty alias clears the one set at login (the logout's call)
		return value != null && (value.isEmpty() || TAG_ALIAS.matcher(value).matches());
	}

	public static boolean isConnected(Context context) {
		return ClickUtil.isNetworkAvailable(context);
	}
}
