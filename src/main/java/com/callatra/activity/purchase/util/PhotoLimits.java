package com.callatra.activity.purchase.util;

/** How many photos one review may carry. */
public class PhotoLimits {
	public static int maxCount = 9;
}
