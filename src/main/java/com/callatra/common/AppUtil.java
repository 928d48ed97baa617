/*
 * Reads this app's own version name and code from the package manager, and the device's ANDROID_ID
 * setting as its identifier.
 */
package com.callatra.common;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;

/**
 * 应用版本与设备标识
 */
public class AppUtil {

	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * Gives the version name, e.g. the text form, not the numeric version code.
	 */
	public static String getAppVersion(Context context) throws NameNotFoundException {
		return getVersionName(context);
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID comes from secure settings, so no permission is needed to read it.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
