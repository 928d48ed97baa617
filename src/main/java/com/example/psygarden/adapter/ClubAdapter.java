/*
 * Shows a list of string maps, one row per map, writing each map's "name" value into a single text
 * view. The list is kept by reference and must be non-null, because getCount calls size() on it
 * without a check.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;

import java.util.HashMap;
import java.util.List;

public class ClubAdapter extends BaseAdapter {
	private List<HashMap<String, String>> data;
	private Context context;

	public ClubAdapter(Context context,List<HashMap<String, String>> data) {
		this.data=data;
		this.context=context;
	}

	
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_circlr_club, null);
			holder = new ClubViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClubViewHolder) convertView.getTag();
		}
		
		
		holder.nameView.setText(data.get(position).get("name"));
		return convertView;
	}

	class ClubViewHolder {

		TextView nameView;

		public ClubViewHolder(View view) {
			// The holder looks up the text view once, and getView reuses it through the view tag.
			nameView = (TextView) view.findViewById(R.id.textView1);

		}
	}

}
