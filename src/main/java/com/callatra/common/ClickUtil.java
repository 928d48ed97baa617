package com.callatra.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 防重复点击、屏幕尺寸、网络状态与几个格式化
 */
public class ClickUtil {

	/** Two clicks closer than this count as one. */
	private static final long FAST_CLICK_INTERVAL = 500;
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	/** True when the previous accepted click was less than FAST_CLICK_INTERVAL ago; otherwise records this one. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		// A clock behind the last click (a test host's clock starts again) counts as no recent click.
		if (now >= lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The screen height less the status bar. */
	public static int getContentHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		return getScreenHeight(context) - statusBar;
	}

	public static int dpToPx(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}

	/** At most two decimals, none when whole: 75.0 gives "75", 100/3.0 gives "33.33". */
	public static String formatDouble(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/** An 11-digit mobile number with its middle four digits hidden: 138****5678. */
	public static String formatMobile(String mobile) {
		if (mobile == null || mobile.length() != 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** Whole days from the first date to the second, both yyyy-MM-dd. */
	public static int daysBetween(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long millis = format.parse(to).getTime() - format.parse(from).getTime();
		return (int) (millis / (24L * 60 * 60 * 1000));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiConnected(Context context) {
		return isWifi(context);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
