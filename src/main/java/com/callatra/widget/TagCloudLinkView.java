/*
 * Lays out one bordered TextView per Tag, left to right, starting a new row when the next label
 * would cross the right padding. add and drawTags rebuild every child from the tags list.
 * onMeasure and onLayout run the same wrapping walk over the measured children: the first to size
 * the view, the second to place each child. The two walks must stay in step, or labels land
 * outside the measured area. Subclasses change how a label looks by overriding createTagView.
 */
package com.callatra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.activity.purchase.beans.Tag;

import java.util.ArrayList;
import java.util.List;

/** Labels laid out in rows that wrap at the view's width (the goods page's features). */
public class TagCloudLinkView extends ViewGroup {
	/**
	 * Public and editable by callers, but a change shows only after drawTags rebuilds the
	 * children.
	 */
	public List<Tag> tags = new ArrayList<Tag>();
	protected final int spacing;

	public TagCloudLinkView(Context context) {
		this(context, null);
	}

	public TagCloudLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6dp in pixels, used as the gap between labels and rows, as the corner radius and as the
		// padding unit; at density 2 it is 12 px, giving 24 px side padding and 12 px top and
		// bottom padding.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
	}

	/** Adds a label and shows it. */
	public void add(Tag tag) {
		tags.add(tag);
		// Every add rebuilds all views, so adding n tags one at a time creates 1+2+…+n TextViews
		// in all.
		drawTags();
	}

	/** Shows the labels anew, one view each. */
	public void drawTags() {
		// Clearing first keeps labels from being shown twice.
		removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			addView(createTagView(tags.get(i), i));
		}
	}

	protected TextView createTagView(Tag tag, int index) {
		TextView view = new TextView(getContext());
		view.setText(tag.getText());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setPadding(spacing * 2, spacing, spacing * 2, spacing);
		view.setTextColor(Color.DKGRAY);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(spacing);
		// The stroke width is in pixels, so the outline stays 1 px on any screen.
		shape.setStroke(1, Color.GRAY);
		view.setBackgroundDrawable(shape);
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so all labels stay on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured without limits, so a label wider than the view is not shrunk;
			// it gets a row to itself and overflows.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > left-padding test keeps the first label of a row from wrapping, which would
			// leave an empty row.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			// widest includes the spacing after the row's last label; with no padding, labels of
			// 50 and 40 px and 12 px spacing give x = 62, then 114, so the width asked for is 114.
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Two rows 30 px tall with 12 px spacing and no padding: y becomes 42 at the wrap, so the
		// height is 42 + 30 = 72.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This matches maxWidth minus right padding in onMeasure only when the laid-out width
		// equals the measured width.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
