/*
 * Binds each QuestionOptionBean to an item_option row, reusing convertView when one is given. Each
 * row shows the key and value text and an optional image loaded through Universal Image Loader.
 * The key view gets a background chosen from the option's type. The list is held by reference, so
 * changes to it show once the host calls notifyDataSetChanged.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.QuestionOptionBean;

import java.util.List;

/**
 * The options of one question. An option's type tells its state: "1" chosen, "2" right (chosen, or
 * the answer of a single choice), "3" chosen but wrong, "4" an answer of a multiple choice that was
 * missed, anything else plain.
 */
public class OptionAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionOptionBean> options;

	public OptionAdapter(Context context, List<QuestionOptionBean> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an option's id shifts when options before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout parameters from the XML are not applied
			// to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_option, null);
		}
		QuestionOptionBean option = options.get(position);
		TextView keyView = (TextView) convertView.findViewById(R.id.tv_option_key);
		TextView valueView = (TextView) convertView.findViewById(R.id.tv_option_value);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_option_img);
		keyView.setText(option.getKey());
		valueView.setText(option.getValue());
		// Visibility is set on both branches because a reused row may still show the image of the
		// option it held before.
		if (TextUtils.isEmpty(option.getImg())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(option.getImg(), imageView);
		}
		// A null type becomes "0" so the equals chain cannot throw, and it then falls through to
		// option_plain.
		String type = option.getType() == null ? "0" : option.getType();
		int background;
		if (type.equals("1")) {
			background = R.drawable.option_chosen;
		} else if (type.equals("2")) {
			background = R.drawable.option_right;
		} else if (type.equals("3")) {
			background = R.drawable.option_wrong;
		} else if (type.equals("4")) {
			background = R.drawable.option_missed;
		} else {
			background = R.drawable.option_plain;
		}
		// Only the key view gets the state background; the value text and image keep their layout
		// styling.
		keyView.setBackgroundResource(background);
		return convertView;
	}
}
