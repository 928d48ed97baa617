package com.callatra.widget.imagezoom;

import android.view.View;

/**
 * Listener types of {@link PhotoView}.
 */
public final class ViewTapListeners {

	private ViewTapListeners() {
	}

	/** Called on a single tap anywhere on the view, with the tap's position in the view. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
