package com.callatra.widget.imagezoom;

import android.view.View;

/** Listeners of PhotoView. */
public class ViewTapListeners {

	/** A tap on the photo view, at view coordinates x, y. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
