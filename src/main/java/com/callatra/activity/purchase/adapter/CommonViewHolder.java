/*
 * Inflates a row once, tags the row with its holder and caches each child view by id, so a
 * recycled row passed back to get() brings its earlier lookups with it. Setters return the holder
 * so calls on one row can be chained.
 */
package com.callatra.activity.purchase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The views of one row of a BaseListAdapter, looked up once and kept with the row. */
public class CommonViewHolder {
	/**
	 * Maps view id to view for this row. A null from findViewById is stored too, but
	 * SparseArray.get returns null for it, so a missing id is searched again on each call.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false: the parent only supplies layout params, and the list adds the row
		// itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A row with no tag, or some other tag, was not made here, so a fresh row is inflated
		// instead of reused.
		if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		return (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View findView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	/**
	 * The view under id must be a TextView, or the cast throws ClassCastException.
	 */
	public CommonViewHolder setText2(int id, CharSequence text) {
		((TextView) findView(id)).setText(text);
		return this;
	}

	public CommonViewHolder setImageUrl(int id, String url) {
		// The Universal Image Loader singleton must already be initialised; the image arrives
		// later, not by the time this returns.
		ImageLoader.getInstance().displayImage(url, (ImageView) findView(id));
		return this;
	}
}
