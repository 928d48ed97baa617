/*
 * After the list draws its rows, dispatchDraw finds the nearest section row at or above the first
 * visible item, gets its view from the adapter and paints it over the top. pinnedView and
 * pinnedPosition keep that view between frames, so the adapter is asked again only when the
 * section changes or nothing is kept. Positions are counted in the wrapped adapter, without header
 * views.
 */
package com.callatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while their section is scrolled: the row
 * of the section that holds the first visible row is drawn over the list's top, and is pushed up
 * by the next section's row as it arrives. The adapter says which view types are sections.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private PinnedSectionAdapter sectionAdapter() {
		ListAdapter adapter = getAdapter();
		// ListView wraps its adapter when header or footer views are added, so the section test
		// must go to the inner adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionAdapter adapter, int position) {
		// Positions out of range are never pinned, so the scans below may step past either end.
		return position >= 0 && position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionAdapter adapter = sectionAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// Nothing is pinned while header views are on screen or while the first row sits fully in
		// view at the top.
		if (first < 0 || (first == 0 && getChildAt(0).getTop() >= 0)) {
			return;
		}
		int section = first;
		// Walks back to the section that owns the first visible row; if no section is found above
		// it, nothing is drawn.
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
			pinnedPosition = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The view is measured at the list's inner width and its own natural height, then laid out
		// at the origin; the translation below places it.
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			View child = getChildAt(i);
			// Only rows starting within the pinned view's height can push it. For example, a
			// pinned height of 40 and a next section top of 25 give an offset of -15.
			if (child.getTop() >= pinnedView.getMeasuredHeight()) {
				break;
			}
			if (isPinned(adapter, position)) {
				offset = child.getTop() - pinnedView.getMeasuredHeight();
				break;
			}
		}
		canvas.save();
		// Padding and offset are applied here, so the pinned row slides up as the next section
		// arrives.
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
