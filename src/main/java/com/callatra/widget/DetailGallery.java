package com.callatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The banner gallery of the home, live and goods pages. Its carousel moves one picture on at each
 * run of a scroll task; callers keep the task (under the names their pages use) and schedule it on
 * their own Timer, or take one from createTimer().
 */
@SuppressWarnings("deprecation")
public class DetailGallery extends Gallery {
	public Timer timer;
	public TimerTask scrollTask;
	public TimerTask task;
	public TimerTask autoScrollTask;

	public DetailGallery(Context context) {
		super(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A task that moves the gallery one picture on, on the main thread. */
	public TimerTask createScrollTask() {
		return new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						if (getAdapter() != null && getAdapter().getCount() > 0) {
							setSelection(getSelectedItemPosition() + 1);
						}
					}
				});
			}
		};
	}

	public TimerTask createSwitchTask() {
		return createScrollTask();
	}

	public TimerTask createAutoScrollTask() {
		return createScrollTask();
	}

	/** A timer already running a scroll task every ten seconds. */
	public Timer createTimer() {
		Timer carousel = new Timer(true);
		carousel.schedule(createScrollTask(), 10000, 10000);
		return carousel;
	}
}
