/*
 * Holds the share link, image, title and text in one place.
 */
package com.callatra.common;

/**
 * 分享用的链接、图片与文案
 */
public class ShareConstants {

	/** The app's download page. */
	public static final String SHARE_URL = "http://download.example/html/index.html?app_type=political";
	/**
	 * SHARE_LINK, IMAGE_PATH and the lower-case names below are aliases holding exactly the values
	 * of the constants they name, so changing an original changes them all.
	 */
	public static final String SHARE_LINK = SHARE_URL;
	public static final String SHARE_IMAGE = "http://download.example/html/images/share_icon.png";
	public static final String IMAGE_PATH = SHARE_IMAGE;
	public static final String SHARE_TITLE = "政治题库";
	public static final String SHARE_CONTENT = "考研政治真题、章节练习、视频讲解，都在政治题库。";

	public static final String shareImage = SHARE_IMAGE;
	public static final String imageUrl = SHARE_IMAGE;
	public static final String targetUrl = SHARE_URL;
	public static final String title = SHARE_TITLE;
	public static final String content = SHARE_CONTENT;
}
