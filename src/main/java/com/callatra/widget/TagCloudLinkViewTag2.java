/*
 * Makes each label report taps to a TagClickListener and fills selected tags red with white text.
 * A tap does not change selection here, so a new look shows only after the tags' state changes and
 * drawTags rebuilds the views.
 */
package com.callatra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callatra.activity.purchase.beans.Tag;

/** A tag cloud whose labels can be chosen (the set meals of the buy panel); the chosen one is red. */
public class TagCloudLinkViewTag2 extends TagCloudLinkView {

	public interface TagClickListener {
		void onTagSelected(Tag tag, int index);
	}

	private TagClickListener listener;

	public TagCloudLinkViewTag2(Context context) {
		super(context);
	}

	public TagCloudLinkViewTag2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagSelectedListener(TagClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected TextView createTagView(final Tag tag, final int index) {
		TextView view = super.createTagView(tag, index);
		// The filled shape replaces the grey outline set by the base class.
		if (tag.isSelected()) {
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(spacing);
			shape.setColor(Color.rgb(0xE5, 0x39, 0x35));
			view.setBackgroundDrawable(shape);
			view.setTextColor(Color.WHITE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if (listener != null) {
					// index is the tag's position in tags when this view was built.
					listener.onTagSelected(tag, index);
				}
			}
		});
		return view;
	}
}
