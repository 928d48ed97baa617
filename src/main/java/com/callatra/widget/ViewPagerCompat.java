/*
 * Records where each touch goes down. When it is lifted, compares the drag with a fifth of the
 * width and checks for the last page, then reports the result. When scrolling is off, both touch
 * methods refuse the gesture, so the pager neither pages nor reports.
 */
package com.callatra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.callatra.interfaceclass.IntCallback;

/**
 * The question pager: paging can be switched off (setScrollable), and a swipe onward from the last
 * page reports 1 to the status callback (0 for a swipe that pages normally).
 */
public class ViewPagerCompat extends ViewPager {
	private boolean scrollable = true;
	private IntCallback statusCallback;
	private float downX;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setOnStatusCallback(IntCallback callback) {
		this.statusCallback = callback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down is also recorded here, because a child that takes the down keeps it from
			// reaching onTouchEvent.
			downX = ev.getX();
		}
		// When off, the pager never intercepts, so children keep all touches.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (statusCallback != null && getAdapter() != null) {
				// Onward means the finger moved left by more than a fifth of the width: with a
				// width of 1000, a down at 800 and an up at 550 give 250 > 200.
				boolean onward = downX - ev.getX() > getWidth() / 5f;
				boolean last = getCurrentItem() == getAdapter().getCount() - 1;
				// Reports on every lift, even one without a move, which gives 0.
				statusCallback.onStatus(onward && last ? 1 : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
