/*
 * Feeds a selection list with one single-line text row per map, showing that map's "title" value.
 * selectMode is a public field set from the constructor.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;

import java.util.List;
import java.util.Map;

public class RegisterSelectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map needs a "title" key; a missing key makes getView throw NullPointerException when it
	 * calls toString.
	 */
	List<Map<String,String>> items;
	public int selectMode=1;
	
	public RegisterSelectAdapter(Context context,List<Map<String,String>> items,int selectMode) {
		this.context = context;
		this.selectMode=selectMode;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but on a recycled row it is replaced by the tagged
		// one, so titleText is looked up only when a row is first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_register_select, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_register_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(items.get(position).get("title").toString());
			
		return convertView;

	}
	
	private class ViewHolder{
		private TextView titleText;  
	}
}
