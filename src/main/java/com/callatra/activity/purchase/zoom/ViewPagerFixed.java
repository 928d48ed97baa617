package com.callatra.activity.purchase.zoom;

import android.content.Context;
import android.util.AttributeSet;

import com.callatra.widget.imagezoom.HackyViewPager;

/** The review photos' pager: the same pinch-safe ViewPager as HackyViewPager. */
public class ViewPagerFixed extends HackyViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
