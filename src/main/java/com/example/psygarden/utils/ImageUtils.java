/*
 * Writes image log lines to Android's log. Errors use the fixed tag; debug lines and URLs use the
 * caller's tag, with URLs prefixed by "image url: ".
 */
package com.example.psygarden.utils;

import android.util.Log;

/** The log lines of image loading and uploading. */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logUrl(String tag, String url) {
        Log.d(tag, "image url: " + url);
    }
}
