/*
 * Tells PullToRefreshLayout whether the list is at either end, from the adapter count and from
 * where the first and last child rows sit against the padding.
 */
package com.callatra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that lets {@link PullToRefreshLayout} pull it down at its top and up at its end.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// An empty list may be pulled down, but further below it is never pulled up.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// The list is at its top only when item 0 is on screen and its row is not scrolled above
		// the top padding; with padding 8, a top of 8 passes and a top of 5 fails.
		return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		// This is the same test at the end: the last item is on screen and its bottom is not below
		// the padded bottom edge.
		return getLastVisiblePosition() == getCount() - 1
				&& (last == null || last.getBottom() <= getHeight() - getPaddingBottom());
	}
}
