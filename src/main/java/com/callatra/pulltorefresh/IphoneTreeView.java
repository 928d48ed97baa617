package com.callatra.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose current group stays pinned at the top as a header view while its
 * children scroll under it; the next group's row pushes it up. A tap on a group row or on the
 * pinned header opens or closes that group. The adapter implements {@link TreeGroupCallback}.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/** Header states returned by {@link TreeGroupCallback#getHeaderState}. */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	public interface TreeGroupCallback {
		/** childPosition is -1 for the group row itself. */
		int getHeaderState(int groupPosition, int childPosition);

		void updateGroupView(View header, int groupPosition, int childPosition, int alpha);

		void setGroupState(int groupPosition, int state);

		int getGroupState(int groupPosition);
	}

	private TreeGroupCallback callback;
	private View headerView;
	private boolean headerVisible;
	private int headerGroup = -1;
	private OnScrollListener scrollListener;
	private boolean headerTouched;
	private float downY;

	public IphoneTreeView(Context context) {
		super(context);
		init();
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (view != null) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		callback = adapter instanceof TreeGroupCallback ? (TreeGroupCallback) adapter : null;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		toggleGroup(groupPosition);
		return true;
	}

	private void toggleGroup(int groupPosition) {
		boolean open = !isGroupExpanded(groupPosition);
		if (open) {
			expandGroup(groupPosition);
		} else {
			collapseGroup(groupPosition);
		}
		if (callback != null) {
			callback.setGroupState(groupPosition, open ? 1 : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeader();
	}

	/** Places the pinned header for the row at the top of the list. */
	private void configureHeader() {
		if (headerView == null || callback == null || getExpandableListAdapter() == null
				|| getChildCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int height = headerView.getMeasuredHeight();
		int top = 0;
		int alpha = 255;
		switch (callback.getHeaderState(group, child)) {
		case PINNED_HEADER_GONE:
			headerVisible = false;
			return;
		case PINNED_HEADER_PUSHED_UP:
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				top = bottom - height;
				alpha = 255 * (height + top) / height;
			}
			break;
		}
		callback.updateGroupView(headerView, group, child, alpha);
		headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
		headerGroup = group;
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			headerTouched = headerVisible && ev.getY() <= headerView.getBottom();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && headerTouched
				&& Math.abs(ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// A tap on the pinned header opens or closes its group, not the row under it.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			toggleGroup(headerGroup);
			setSelectedGroup(headerGroup);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeader();
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
